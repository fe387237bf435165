// Stand-in for Minecraft's PlayerTeam (stubs/).
package net.minecraft.world.scores;

public class PlayerTeam {
    private final String name;

    public PlayerTeam(String name) {
        this.name = name;
    }

    /** The team's name. */
    public String m_5758_() {
        return name;
    }
}
