// Stand-in for Minecraft's Camera (stubs/): setup puts it at the eye of the entity it follows.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;

public class Camera {
    public double x, y, z;
    public float yaw, pitch;

    public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        m_90572_(entity.m_146908_(), entity.m_146909_());
        m_90584_(entity.m_20185_(), entity.m_20186_() + 1.62, entity.m_20189_());
    }

    /** Sets the position. */
    protected void m_90584_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Sets the rotation. */
    protected void m_90572_(float yRot, float xRot) {
        this.yaw = yRot;
        this.pitch = xRot;
    }
}
