// Stand-in for Minecraft 1.21.1's Block.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final BlockState defaultState;

    public Block() { this(Map.of()); }
    protected Block(Map<Property<?>, Comparable<?>> defaults) { defaultState = new BlockState(this, Map.copyOf(defaults)); }
    public Component getName() { return Component.translatable(getDescriptionId()); }

    /**
     * A slash in the path stays as is here, while Minecraft turns it into a dot.
     */
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return "block." + id.getNamespace() + "." + id.getPath();
    }

    public BlockState defaultBlockState() { return defaultState; }
}
