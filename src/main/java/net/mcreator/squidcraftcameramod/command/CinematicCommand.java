/*
 * Registers the cinematic command tree when Forge fires the command registration event, and turns
 * chat input into calls on CinematicStorage and CinematicManager. Each subcommand reads its
 * Brigadier arguments from the context and passes the work on. Most use the invoking player from
 * the source. create, keyframe and mode go to storage, while cut, play, preview, play_except and
 * stop go to the manager. A single requires check on the root covers every subcommand.
 */
package net.mcreator.squidcraftcameramod.command;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.mcreator.squidcraftcameramod.cinematic.CinematicManager;
import net.mcreator.squidcraftcameramod.cinematic.CinematicStorage;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * With no bus given, the annotation lets Forge find the static subscriber below on the game event
 * bus, so it needs no manual registration.
 */
@Mod.EventBusSubscriber
public class CinematicCommand {

    @SubscribeEvent
    public static void registerCommand(RegisterCommandsEvent event) {
        // The whole tree is one chained expression in which each then adds a child node, and only
        // nodes with executes form complete commands, so both "play name" and "play name speed"
        // run while "cut name from" does not.
        event.getDispatcher().register(
            Commands.m_82127_("cinematic")
                .requires(source -> source.m_6761_(2))

                // 1. GESTIÓN
                .then(Commands.m_82127_("create").then(Commands.m_82129_("name", StringArgumentType.string()).executes(ctx -> {
                    // Every handler wraps its work in a catch that discards any exception and then
                    // returns 1, so the dispatcher counts the command as successful even when the
                    // call inside failed.
                    try { ServerPlayer p = ctx.getSource().m_81375_(); CinematicStorage.create(StringArgumentType.getString(ctx, "name"), p); } catch(Exception e){} return 1;
                })))
                
                .then(Commands.m_82127_("keyframe").then(Commands.m_82129_("name", StringArgumentType.string()).executes(ctx -> {
                    // Passes five values read from the invoking player, in the order addKeyframe
                    // takes them, so the keyframe reflects that player's state at the moment the
                    // command runs.
                    try { ServerPlayer p = ctx.getSource().m_81375_(); CinematicStorage.addKeyframe(StringArgumentType.getString(ctx, "name"), p, p.m_20185_(), p.m_20186_(), p.m_20189_(), p.m_146908_(), p.m_146909_()); } catch(Exception e){} return 1;
                })))
                
                // 2. EDICIÓN DE CORTES (MANUAL)
                .then(Commands.m_82127_("cut")
                    .then(Commands.m_82129_("name", StringArgumentType.string())
                        .then(Commands.m_82129_("from", IntegerArgumentType.integer(1))
                            .then(Commands.m_82129_("to", IntegerArgumentType.integer(1))
                                .executes(ctx -> {
                                    try {
                                        ServerPlayer p = ctx.getSource().m_81375_();
                                        String name = StringArgumentType.getString(ctx, "name");
                                        int from = IntegerArgumentType.getInteger(ctx, "from");
                                        int to = IntegerArgumentType.getInteger(ctx, "to");
                                        // Only consecutive indices are accepted: from 2 to 3
                                        // passes, while 2 4 or 3 2 sends the error and returns 0,
                                        // so setCut never receives a gap; the integer(1) bounds
                                        // have already rejected 0 and negatives.
                                        if (to != from + 1) {
                                            p.m_213846_(Component.m_237113_("§c[Error] Los números deben ser seguidos (ej: 1 2)."));
                                            return 0;
                                        }
                                        CinematicManager.setCut(p, name, from, to);
                                    } catch (Exception e) {}
                                    return 1;
                                })))))
                
                // 3. MODO DE TRANSICIÓN
                .then(Commands.m_82127_("mode")
                    .then(Commands.m_82129_("name", StringArgumentType.string())
                        .then(Commands.m_82127_("linear").executes(ctx -> {
                            try { ServerPlayer p = ctx.getSource().m_81375_(); 
                            // The third argument is true for linear and false for smooth; the
                            // returned flag tells whether a cinematic with that name was found,
                            // and it chooses between the confirmation and the not-found message.
                            boolean found = CinematicStorage.setModeGlobal(p.m_284548_(), StringArgumentType.getString(ctx, "name"), true);
                            p.m_213846_(Component.m_237113_(found ? "§b[Modo] §fLINEAR activado." : "§cNo encontrada.")); } catch(Exception e){} return 1;
                        }))
                        .then(Commands.m_82127_("smooth").executes(ctx -> {
                            try { ServerPlayer p = ctx.getSource().m_81375_();
                            // Same call as the linear branch but with false; apart from the
                            // message text, that is the only difference between the two handlers.
                            boolean found = CinematicStorage.setModeGlobal(p.m_284548_(), StringArgumentType.getString(ctx, "name"), false);
                            p.m_213846_(Component.m_237113_(found ? "§b[Modo] §fSMOOTH activado." : "§cNo encontrada.")); } catch(Exception e){} return 1;
                        }))
                    ))

                // 4. REPRODUCCIÓN
                .then(Commands.m_82127_("play").then(Commands.m_82129_("name", StringArgumentType.string()).executes(ctx -> {
                    try { String name = StringArgumentType.getString(ctx, "name"); ServerLevel level = ctx.getSource().m_81372_();
                    // Without a speed argument, playback starts at 0.5 for every player in the
                    // list reached from the source's level, not just for the sender.
                    for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) { CinematicManager.start(player, name, 0.5); }
                    } catch(Exception e){} return 1;
                }).then(Commands.m_82129_("speed", DoubleArgumentType.doubleArg(0.01, 10.0)).executes(ctx -> {
                    // The parser limits speed to 0.01 through 10.0 and rejects anything outside
                    // that range, so start never gets zero or a negative speed from this path.
                    try { String name = StringArgumentType.getString(ctx, "name"); double speed = DoubleArgumentType.getDouble(ctx, "speed"); ServerLevel level = ctx.getSource().m_81372_();
                    for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) { CinematicManager.start(player, name, speed); }
                    } catch(Exception e){} return 1;
                }))))

                // 5. PREVISUALIZACIÓN SOLO ADMIN
                .then(Commands.m_82127_("preview").then(Commands.m_82129_("name", StringArgumentType.string()).executes(ctx -> {
                    // Preview goes only to the invoking player, while play loops over the whole
                    // player list.
                    try { ServerPlayer p = ctx.getSource().m_81375_(); String name = StringArgumentType.getString(ctx, "name"); 
                    CinematicManager.preview(p, name); } catch(Exception e){} return 1;
                })))

                // 6. REPRODUCIR A TODOS EXCEPTO UN EQUIPO
                .then(Commands.m_82127_("play_except")
                    .then(Commands.m_82129_("name", StringArgumentType.string())
                        .then(Commands.m_82129_("speed", DoubleArgumentType.doubleArg(0.01, 10.0))
                            .then(Commands.m_82129_("team", StringArgumentType.string())
                                .executes(ctx -> {
                                    try {
                                        String name = StringArgumentType.getString(ctx, "name");
                                        double speed = DoubleArgumentType.getDouble(ctx, "speed");
                                        String team = StringArgumentType.getString(ctx, "team");
                                        // Speed is required here because team is nested under it,
                                        // and choosing which players to skip is left to
                                        // playToAllExcept, which gets the level instead of a
                                        // player.
                                        CinematicManager.playToAllExcept(ctx.getSource().m_81372_(), name, speed, team);
                                    } catch(Exception e){}
                                    return 1;
                })))))

                // 7. STOP
                .then(Commands.m_82127_("stop").executes(ctx -> {
                    // Only the invoking player is passed to stop; the command has no argument for
                    // targeting anyone else.
                    try { ServerPlayer p = ctx.getSource().m_81375_(); CinematicManager.stop(p); } catch(Exception e){} return 1;
                }))
        );
    }
}
