/*
 * Marks the class Forge constructs for mod id squidcraftcameramod; it holds nothing.
 */
package net.mcreator.squidcraftcameramod;

import net.minecraftforge.fml.common.Mod;

@Mod("squidcraftcameramod")
public class SquidcraftcameramodMod {
}
