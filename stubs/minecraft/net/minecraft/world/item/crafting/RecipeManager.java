// Stand-in for Minecraft 1.21.1's RecipeManager.
package net.minecraft.world.item.crafting;

public class RecipeManager {}
