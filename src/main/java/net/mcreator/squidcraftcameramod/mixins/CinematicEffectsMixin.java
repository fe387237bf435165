/*
 * Turns off two view effects in the game renderer while ClientCamHandler reports a running
 * cinematic. View bobbing is cancelled before any of it runs, and the field of view is replaced
 * after vanilla has computed it.
 */
package net.mcreator.squidcraftcameramod.mixins;

import com.mojang.blaze3d.vertex.PoseStack;

import net.mcreator.squidcraftcameramod.cinematic.CinematicManager;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(GameRenderer.class)
public class CinematicEffectsMixin {

    // CANCELAMOS "bobView" mientras corre la cinemática
    // Así la cámara no se balancea al caminar
    @Inject(method = "bobView", at = @At("HEAD"), cancellable = true)
    private void cancelBobView(PoseStack poseStack, float partialTick, CallbackInfo ci) {
        if (CinematicManager.ClientCamHandler.isRunning) {
            ci.cancel(); // ¡FRENA LA CABEZA!
        }
    }

    // FORZAR FOV
    @Inject(method = "getFov", at = @At("RETURN"), cancellable = true)
    private void fixFov(Camera camera, float partialTick, boolean useFovSetting, CallbackInfoReturnable<Double> cir) {
        if (CinematicManager.ClientCamHandler.isRunning) {
            // The injection point is RETURN, so 70.0 replaces whatever vanilla computed, including
            // the player's own FOV setting, on every call while a cinematic runs.
            cir.setReturnValue(70.0D);
        }
    }
}
