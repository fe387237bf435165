// Stand-in for Forge's tick events (stubs/).
package net.minecraftforge.event;

import net.minecraft.world.entity.Entity;

public class TickEvent {
    public enum Phase { START, END }

    public final Phase phase;

    protected TickEvent(Phase phase) {
        this.phase = phase;
    }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(phase);
        }
    }

    public static class RenderTickEvent extends TickEvent {
        public RenderTickEvent(Phase phase) {
            super(phase);
        }
    }

    public static class PlayerTickEvent extends TickEvent {
        public final Entity player;

        public PlayerTickEvent(Phase phase, Entity player) {
            super(phase);
            this.player = player;
        }
    }
}
