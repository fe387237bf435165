// Stand-in for Mojang's Brigadier (stubs/): a refused command, with the message the player sees.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
