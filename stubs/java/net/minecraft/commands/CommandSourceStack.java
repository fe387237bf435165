// Stand-in for Minecraft's CommandSourceStack (stubs/): a player running a command.
package net.minecraft.commands;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    /** Whether the player's permission level is at least this one. */
    public boolean m_6761_(int level) {
        return player.permissionLevel >= level;
    }

    public ServerPlayer m_81375_() {
        return player;
    }

    public ServerLevel m_81372_() {
        return player.m_284548_();
    }
}
