// Stand-in for Minecraft's ParticleTypes (stubs/): the types the mod draws, named by their fields.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final ParticleOptions f_123744_ = new ParticleOptions("f_123744_");
    public static final ParticleOptions f_123745_ = new ParticleOptions("f_123745_");
    public static final ParticleOptions f_123798_ = new ParticleOptions("f_123798_");
    public static final ParticleOptions f_123810_ = new ParticleOptions("f_123810_");
}
