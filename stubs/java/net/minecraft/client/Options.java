// Stand-in for Minecraft's Options (stubs/): hide GUI (F1), camera view (F5) and FOV.
package net.minecraft.client;

public class Options {
    /** Hide GUI. */
    public boolean f_92062_;
    public double fov = 70;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType m_92176_() {
        return cameraType;
    }

    public void m_92157_(CameraType type) {
        cameraType = type;
    }
}
