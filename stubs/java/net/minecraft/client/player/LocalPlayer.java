// Stand-in for Minecraft's LocalPlayer (stubs/): the client's own player.
package net.minecraft.client.player;

import net.minecraft.world.entity.Entity;

public class LocalPlayer extends Entity {
    public LocalPlayer(String name) {
        super(name);
    }
}
