// Stand-in for Minecraft's GameRenderer (stubs/): a frame sets up the camera, asks the FOV and
// applies view bobbing, and keeps what came out for the console to print.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;

public class GameRenderer {
    public final Camera camera = new Camera();
    public double fov, bob;

    public void render(float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        CameraType view = mc.f_91066_.m_92176_();
        camera.setup(mc.f_91073_, mc.cameraEntity, view != CameraType.FIRST_PERSON, view == CameraType.THIRD_PERSON_FRONT, partialTick);
        fov = getFov(camera, partialTick, true);
        PoseStack poseStack = new PoseStack();
        bobView(poseStack, partialTick);
        bob = poseStack.y;
    }

    /** A small up and down offset that follows the game time. */
    private void bobView(PoseStack poseStack, float partialTick) {
        poseStack.translate(0, 0.05 * Math.sin((Minecraft.m_91087_().f_91073_.m_46467_() + partialTick) * 0.6), 0);
    }

    private double getFov(Camera camera, float partialTick, boolean useFovSetting) {
        return useFovSetting ? Minecraft.m_91087_().f_91066_.fov : 70.0;
    }
}
