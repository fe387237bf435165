// Stand-in for Mojang's Brigadier (stubs/): a word of [0-9A-Za-z_.+-] or a "quoted phrase".
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    public static StringArgumentType string() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        // Accepts any escaped character; Brigadier allows escaping only quotes and backslashes.
        if (word.startsWith("\"")) return word.substring(1, word.length() - 1).replaceAll("\\\\(.)", "$1");
        if (!word.matches("[0-9A-Za-z_.+-]+")) throw new CommandSyntaxException("Invalid unquoted string '" + word + "'");
        return word;
    }
}
