// Stand-in for Minecraft's Minecraft (stubs/): the client, its options, player, level, camera
// entity, renderer and the work queued for its next tick. The stand-in never pauses.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static Minecraft instance;
    public final Options f_91066_ = new Options();
    public final LocalPlayer f_91074_;
    public final ClientLevel f_91073_ = new ClientLevel();
    public final GameRenderer gameRenderer = new GameRenderer();
    public Entity cameraEntity;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public Minecraft(LocalPlayer player) {
        f_91074_ = player;
        cameraEntity = player;
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /** Sets the entity the camera follows. */
    public void m_91118_(Entity entity) {
        cameraEntity = entity;
    }

    /** Whether the game is paused. */
    public boolean m_91104_() {
        return false;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
