// Stand-in for Minecraft's Entity (stubs/): a named body with a position, yaw and pitch.
package net.minecraft.world.entity;

import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;

public class Entity {
    public final String name;
    public double x, y, z;
    public float yRot, xRot;

    public Entity(String name) {
        this.name = name;
    }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    /** Yaw. */
    public float m_146908_() { return yRot; }
    /** Pitch. */
    public float m_146909_() { return xRot; }

    /** Sends a system chat message to this player: it prints as "[chat NAME] text". */
    public void m_213846_(Component message) {
        Main.out.println("[chat " + name + "] " + message.getString());
    }
}
