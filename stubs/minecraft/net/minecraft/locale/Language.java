// Stand-in for Minecraft 1.21.1's Language.
package net.minecraft.locale;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import com.google.gson.JsonParser;

public class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    private Language() {
        try {
            for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) try {
                    FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException ignored) {}
                try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(Path.of(uri))) {
                    for (Path file : namespaces) if (Files.isRegularFile(file = file.resolve("lang/en_us.json")))
                        try (Reader reader = Files.newBufferedReader(file)) {
                            JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                        }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot load translations", e);
        }
    }

    /**
     * Built lazily on first call; Minecraft's instance is set at startup and can be replaced
     * through inject.
     */
    public static synchronized Language getInstance() { return instance == null ? instance = new Language() : instance; }
    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }
}
