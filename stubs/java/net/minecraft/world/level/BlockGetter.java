// Stand-in for Minecraft's BlockGetter (stubs/): the stand-in world has no blocks.
package net.minecraft.world.level;

public interface BlockGetter {
}
