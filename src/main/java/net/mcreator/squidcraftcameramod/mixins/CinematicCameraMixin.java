/*
 * Replaces the client camera's pose with the cinematic pose while ClientCamHandler reports a
 * running cinematic. The injection runs at the tail of Camera setup, after vanilla has placed and
 * turned the camera from the entity, so every frame the two shadowed methods overwrite that
 * result.
 */
package net.mcreator.squidcraftcameramod.mixins;

import net.mcreator.squidcraftcameramod.cinematic.CinematicManager;
import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class CinematicCameraMixin {

    /**
     * Shadow bindings let the mixin call the camera's own methods, and these signatures must match
     * the target exactly or the mixin fails to apply.
     */
    @Shadow protected abstract void m_90584_(double x, double y, double z);
    @Shadow protected abstract void m_90572_(float yRot, float xRot);

    @Inject(method = "setup", at = @At("TAIL"))
    public void onSetup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick, CallbackInfo ci) {
        // When no cinematic is running, nothing is touched and the vanilla camera stays as it was
        // set up.
        if (CinematicManager.ClientCamHandler.isRunning) {
            // Forzar posición
            this.m_90584_(CinematicManager.ClientCamHandler.camX, CinematicManager.ClientCamHandler.camY, CinematicManager.ClientCamHandler.camZ);
            // Forzar rotación
            this.m_90572_(CinematicManager.ClientCamHandler.camYaw, CinematicManager.ClientCamHandler.camPitch);
        }
    }
}
