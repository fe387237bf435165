// Stand-in for Minecraft's ServerLevel (stubs/): the server's one level, which holds every player.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.server.MinecraftServer;

public class ServerLevel {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    /** The players in this level. */
    public List<ServerPlayer> m_6907_() {
        return server.m_6846_().m_11314_();
    }
}
