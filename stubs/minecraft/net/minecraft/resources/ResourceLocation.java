// Stand-in for Minecraft 1.21.1's ResourceLocation.
package net.minecraft.resources;

public record ResourceLocation(String getNamespace, String getPath) implements Comparable<ResourceLocation> {

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) { return new ResourceLocation(namespace, path); }
    public static ResourceLocation withDefaultNamespace(String path) { return new ResourceLocation("minecraft", path); }

    /**
     * No character check; Minecraft's parse throws on invalid namespace or path characters.
     */
    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? withDefaultNamespace(id) : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
    }

    public int compareTo(ResourceLocation other) {
        int path = getPath.compareTo(other.getPath);
        return path != 0 ? path : getNamespace.compareTo(other.getNamespace);
    }

    public String toString() { return getNamespace + ":" + getPath; }
}
