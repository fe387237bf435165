// Stand-in for Minecraft's Commands (stubs/): the builders of command nodes.
package net.minecraft.commands;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;

public class Commands {
    /** A literal word. */
    public static ArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return new ArgumentBuilder<>(name, null);
    }

    /** An argument of the given type. */
    public static <T> ArgumentBuilder<CommandSourceStack> m_82129_(String name, ArgumentType<T> type) {
        return new ArgumentBuilder<>(name, type);
    }
}
