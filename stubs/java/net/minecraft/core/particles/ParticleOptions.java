// Stand-in for Minecraft's ParticleOptions (stubs/): a particle type, known by its name.
package net.minecraft.core.particles;

public class ParticleOptions {
    public final String name;

    public ParticleOptions(String name) {
        this.name = name;
    }
}
