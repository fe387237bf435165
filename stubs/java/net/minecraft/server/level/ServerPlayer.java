// Stand-in for Minecraft's ServerPlayer (stubs/): a player on the integrated server.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.PlayerTeam;

public class ServerPlayer extends Entity {
    private final ServerLevel level;
    private final PlayerTeam team;
    public final int permissionLevel;

    public ServerPlayer(String name, ServerLevel level, PlayerTeam team, int permissionLevel) {
        super(name);
        this.level = level;
        this.team = team;
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel m_284548_() {
        return level;
    }

    /** The player's team, or null. */
    public PlayerTeam m_5647_() {
        return team;
    }
}
