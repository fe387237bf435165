// Stand-in host (stubs/): the game, a client with its integrated server and one local operator; the
// part of Forge that constructs the mod, registers its subscribers and posts its events; and the
// console of HOST.md. The launcher calls run through its transforming class loader.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * Every field is static, so the console loop, command and the tick methods share one client, one
 * dispatcher and whichever server open last made.
 */
public class Main {
    private static final String LOCAL = "Dev";
    /**
     * Starts as System.out until run replaces it; ClientLevel prints its particles through this
     * stream too.
     */
    public static PrintStream out = System.out;
    /**
     * MOD_BUS receives only the setup event; GAME_BUS gets command registration and every tick
     * event.
     */
    private static final EventBus GAME_BUS = new EventBus(), MOD_BUS = new EventBus();
    private static final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private static MinecraftServer server;
    private static Minecraft mc;

    /** Starts the mod (its @Mod class and its subscribers, by class name and bus), then reads console lines. */
    public static void run(String modClass, Map<String, String> subscribers, BufferedReader console, PrintStream output, Path world) throws Exception {
        // The output is set first so nothing goes to the old stream; the Minecraft constructor
        // makes this client the instance that Minecraft.m_91087_ returns.
        out = output;
        mc = new Minecraft(new LocalPlayer(LOCAL));
        open(world);
        ClassLoader loader = Main.class.getClassLoader();
        // The mod is constructed before any subscriber is registered, and both events are posted
        // only after all registrations, so each subscriber sees both.
        Class.forName(modClass, true, loader).getConstructor().newInstance();
        // A value of MOD puts the class on MOD_BUS and any other value puts it on GAME_BUS;
        // classes are registered in the map's iteration order.
        for (Map.Entry<String, String> subscriber : subscribers.entrySet()) {
            (subscriber.getValue().equals("MOD") ? MOD_BUS : GAME_BUS).register(Class.forName(subscriber.getKey(), true, loader));
        }
        MOD_BUS.post(new FMLCommonSetupEvent());
        // Commands are registered once, and a later world line keeps the same dispatcher.
        GAME_BUS.post(new RegisterCommandsEvent(dispatcher));
        for (String line; (line = console.readLine()) != null; ) {
            // An empty line splits to one empty word and falls through to default, which prints
            // nothing for it.
            String[] words = line.trim().split("\\s+");
            switch (words[0]) {
                // tp takes x y z yaw pitch, e.g. tp 4 64 0 -170 0, and moves both the client
                // player and Dev on the current server; fewer words throw and end the run.
                case "tp" -> {
                    for (Entity player : List.of(mc.f_91074_, player(LOCAL))) {
                        player.x = Double.parseDouble(words[1]);
                        player.y = Double.parseDouble(words[2]);
                        player.z = Double.parseDouble(words[3]);
                        player.yRot = Float.parseFloat(words[4]);
                        player.xRot = Float.parseFloat(words[5]);
                    }
                }
                // A joined player has permission 0 and, when a third word is given, a new team of
                // that name.
                case "join" -> players().add(new ServerPlayer(words[1], server.level, words.length > 2 ? new PlayerTeam(words[2]) : null, 0));
                case "f1" -> mc.f_91066_.f_92062_ = !mc.f_91066_.f_92062_;
                // Steps to the next view by ordinal and wraps: FIRST_PERSON (0) becomes
                // THIRD_PERSON_BACK (1), and THIRD_PERSON_FRONT (2) goes back to 0.
                case "f5" -> mc.f_91066_.m_92157_(CameraType.values()[(mc.f_91066_.m_92176_().ordinal() + 1) % CameraType.values().length]);
                case "fov" -> mc.f_91066_.fov = Double.parseDouble(words[1]);
                // Blocks for that many real seconds while ticks and frames run.
                case "wait" -> runFor(Double.parseDouble(words[1]));
                // Replaces the server, so later commands and ticks use the new world; the client
                // and its player are kept.
                case "world" -> open(Path.of(words[1]));
                default -> {
                    // Everything after the slash in the trimmed line is passed, so quoted phrases
                    // keep their spaces.
                    if (words[0].startsWith("/")) command(LOCAL, line.trim().substring(1));
                    else if (!words[0].isEmpty()) out.println("[console] unknown line: " + line);
                }
            }
        }
    }

    /** Opens a world in this game session: a new integrated server, with the local operator in it. */
    private static void open(Path world) {
        // Dev joins each opened world at permission level 4.
        server = new MinecraftServer(world);
        players().add(new ServerPlayer(LOCAL, server.level, null, 4));
    }

    /** Runs a command as the named player, as typed in chat: prints its result, or why it was refused. */
    public static int command(String playerName, String input) {
        // The player lookup throws if the name is not on the current server; only refused syntax
        // is caught, and any other exception leaves run.
        try {
            int result = dispatcher.execute(input, new CommandSourceStack(player(playerName)));
            out.println("[result " + result + "]");
            return result;
        } catch (CommandSyntaxException e) {
            out.println("[error] " + e.getMessage());
            // A refusal returns 0, the same value a command may return itself.
            return 0;
        }
    }

    private static List<ServerPlayer> players() {
        return server.m_6846_().m_11314_();
    }

    private static ServerPlayer player(String name) {
        // When names repeat, the first player added wins.
        return players().stream().filter(p -> p.name.equals(name)).findFirst().orElseThrow();
    }

    /** 20 ticks a second in real time, with rendered frames between them; a line per tick. */
    private static void runFor(double seconds) throws InterruptedException {
        // Deadlines advance by exactly 50 ms from this start, so a slow tick shortens later frame
        // loops instead of shifting every later tick.
        long next = System.nanoTime();
        // Seconds are rounded to ticks: wait 1.5 gives 30, while wait 0.02 gives 0 and runs
        // nothing.
        for (long ticks = Math.round(seconds * 20); ticks > 0; ticks--) {
            tick();
            next += 50_000_000L;
            // The do-while renders at least one frame per tick, even when the tick itself overran
            // its deadline.
            do {
                GAME_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START));
                // The partial tick is the share of the 50 ms already spent, floored at 0: about 0
                // right after the tick and near 1 at the deadline; e.g. 20 ms left gives 0.6.
                mc.gameRenderer.render((float) Math.max(0, 1 - (next - System.nanoTime()) / 5e7));
                GAME_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END));
                Thread.sleep(10);
            } while (System.nanoTime() < next);
            Camera camera = mc.gameRenderer.camera;
            // Printed after the frames, with the game time already advanced by tick; Locale.ROOT
            // keeps '.' as the decimal point so the words parse as doubles.
            out.printf(Locale.ROOT, "tick %d cam %.2f %.2f %.2f yaw %.1f pitch %.1f fov %.1f bob %.3f gui %s view %s%n", mc.f_91073_.m_46467_(),
                    camera.x, camera.y, camera.z, camera.yaw, camera.pitch, mc.gameRenderer.fov, mc.gameRenderer.bob,
                    mc.f_91066_.f_92062_ ? "hidden" : "shown", mc.f_91066_.m_92176_());
        }
    }

    private static void tick() {
        // Tasks queued with Minecraft.execute during START run in this same tick, while those
        // queued at END or later wait for the next.
        GAME_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        mc.runTasks();
        GAME_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        // The loop runs over a copy, so it covers the players as they were even if a handler
        // changes the server's list; the client player ticks last.
        List<Entity> everyone = new ArrayList<>(players());
        everyone.add(mc.f_91074_);
        for (Entity player : everyone) {
            GAME_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            GAME_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        // Game time rises after all handlers have run, so they see the old value during this tick.
        mc.f_91073_.gameTime++;
    }
}
