// Stand-in for Minecraft's ClientLevel (stubs/): the game time, and particles, which print as
// "[particle TYPE] x y z".
package net.minecraft.client.multiplayer;

import java.util.Locale;

import net.minecraft.client.main.Main;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.BlockGetter;

public class ClientLevel implements BlockGetter {
    public long gameTime;

    public long m_46467_() {
        return gameTime;
    }

    /** Adds a particle. */
    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        Main.out.printf(Locale.ROOT, "[particle %s] %.2f %.2f %.2f%n", type.name, x, y, z);
    }
}
