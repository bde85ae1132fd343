// Stand-in for Minecraft 1.21.1's Component.
package net.minecraft.network.chat;

import java.util.List;
import com.google.gson.*;
import net.minecraft.core.HolderLookup;

public interface Component extends FormattedText {
    MutableComponent copy();

    List<Component> getSiblings();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
    static MutableComponent empty() { return literal(""); }

    class Serializer {
        public static String toJson(Component text, HolderLookup.Provider registries) { return write(text).toString(); }

        public static MutableComponent fromJson(String json, HolderLookup.Provider registries) {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonNull() ? null : read(element);
        }

        /**
         * Keeps only the text or translate key, args, colour and siblings; other style fields and
         * content kinds, which Minecraft's serializer keeps, are lost.
         */
        private static JsonObject write(Component component) {
            MutableComponent text = (MutableComponent) component;
            JsonObject json = new JsonObject();
            JsonArray args = new JsonArray(), extra = new JsonArray();
            json.addProperty(text.key == null ? "text" : "translate", text.key == null ? text.text : text.key);
            for (Object arg : text.args)
                args.add(arg instanceof Component c ? write(c) : arg instanceof Integer n ? new JsonPrimitive(n) : new JsonPrimitive(String.valueOf(arg)));
            if (!args.isEmpty()) json.add("with", args);
            if (text.color != null) json.addProperty("color", String.format("#%06X", text.color));
            text.getSiblings().forEach(sibling -> extra.add(write(sibling)));
            if (!extra.isEmpty()) json.add("extra", extra);
            return json;
        }

        private static MutableComponent read(JsonElement element) {
            if (element.isJsonPrimitive()) return literal(element.getAsString());
            JsonObject json = element.getAsJsonObject();
            JsonArray with = json.has("with") ? json.getAsJsonArray("with") : new JsonArray();
            MutableComponent text = json.has("translate") ? translatable(json.get("translate").getAsString(),
                    with.asList().stream().map(Serializer::argument).toArray()) : literal(json.get("text").getAsString());
            // Only #RRGGBB parses; Minecraft also reads named colours such as red.
            if (json.has("color")) text.withColor(Integer.parseInt(json.get("color").getAsString().substring(1), 16));
            if (json.has("extra")) json.getAsJsonArray("extra").forEach(sibling -> text.append(read(sibling)));
            return text;
        }

        private static Object argument(JsonElement element) {
            if (!(element instanceof JsonPrimitive value)) return read(element);
            return value.isNumber() ? (Object) value.getAsInt() : value.getAsString();
        }
    }
}
