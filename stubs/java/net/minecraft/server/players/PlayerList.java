// Stand-in for Minecraft's PlayerList (stubs/).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** The players on the server. */
    public List<ServerPlayer> m_11314_() {
        return players;
    }
}
