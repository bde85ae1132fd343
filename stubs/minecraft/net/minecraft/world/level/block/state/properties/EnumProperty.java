// Stand-in for Minecraft 1.21.1's EnumProperty.
package net.minecraft.world.level.block.state.properties;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private EnumProperty(String name) { super(name); }
    /**
     * Ignores the enum class, unlike Minecraft.
     */
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> values) { return new EnumProperty<>(name); }
}
