// Stand-in for Minecraft's MinecraftServer (stubs/): the integrated server, its one level and its
// world folder.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldDir;
    private final PlayerList playerList = new PlayerList();
    public final ServerLevel level = new ServerLevel(this);

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    /** A path inside the world folder. */
    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.id).normalize();
    }
}
