// Stand-in for Mojang's Brigadier (stubs/): the command tree, and execute for the host. The input is
// split into words and "quoted phrases"; each word goes down to a child that the source may use: a
// literal of that word first, else an argument, whose type parses and checks it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(ArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        List<ArgumentBuilder<S>> children = roots;
        ArgumentBuilder<S> node = null;
        for (String word : words(input)) {
            ArgumentBuilder<S> next = null;
            for (ArgumentBuilder<S> child : children) {
                if (!child.requirement.test(source)) continue;
                if (child.type == null && child.name.equals(word)) { next = child; break; }
                if (child.type != null && next == null) next = child;
            }
            if (next == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            if (next.type != null) context.putArgument(next.name, next.type.parse(word));
            node = next;
            children = next.children;
        }
        if (node == null || node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.command.run(context);
    }

    private static List<String> words(String input) throws CommandSyntaxException {
        List<String> words = new ArrayList<>();
        int i = 0;
        while (i < input.length()) {
            if (input.charAt(i) == ' ') { i++; continue; }
            int start = i;
            if (input.charAt(i) == '"') {
                for (i++; i < input.length() && input.charAt(i) != '"'; i++) if (input.charAt(i) == '\\') i++;
                if (i++ >= input.length()) throw new CommandSyntaxException("Unclosed quoted string");
            } else {
                while (i < input.length() && input.charAt(i) != ' ') i++;
            }
            words.add(input.substring(start, i));
        }
        return words;
    }
}
