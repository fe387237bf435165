/*
 * Drives the mod end to end. Each test feeds console lines to Launch.run on a temporary world,
 * then checks the printed chat, error, particle and tick lines and the JSON files under
 * cinematics. Some tests also use reflection on the started game's class loader to reach static
 * methods and fields. start must come before call or any reflection, since both use the loader of
 * the latest start. ticks and num split the tick lines into words, and PATH with with builds a
 * four-point cinematic that most tests extend. Starting twice on the same temporary folder is how
 * a restart is tested.
 */
package net.mcreator.squidcraftcameramod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraftforge.launch.Launch;

/** The jobs, run as an operator uses them: through the stand-in host's launcher and console. */
class CinematicTest {
    /**
     * JUnit gives each test a new folder, and it stays for every start within that test, which is
     * how the restart tests find earlier files.
     */
    @TempDir Path world;
    /**
     * The class loader returned by the latest start; call and the reflection in the restart test
     * load game classes through it, so they read that run's statics.
     */
    ClassLoader game;
    ByteArrayOutputStream output = new ByteArrayOutputStream();

    /** Starts the host on the world with these console lines; returns what it printed. */
    String start(String... lines) throws Exception {
        // Clearing first makes the returned text cover this run only; output keeps collecting what
        // later reflective calls print, which the permission test reads directly.
        output.reset();
        // The lines are joined with newlines into one console; run returns once they are used up,
        // so the printed text is complete when it is read.
        game = Launch.run(new BufferedReader(new StringReader(String.join("\n", lines))), new PrintStream(output, true, StandardCharsets.UTF_8), world);
        return output.toString(StandardCharsets.UTF_8);
    }

    /** Calls a static method of the running game by name, after its console lines. */
    Object call(String className, String method, Object... args) throws Exception {
        // Takes the first declared method with that name whatever its parameters, so an overloaded
        // name would pick one arbitrarily; invoking on null needs the method to be static.
        Method m = Arrays.stream(game.loadClass(className).getDeclaredMethods()).filter(x -> x.getName().equals(method)).findFirst().orElseThrow();
        m.setAccessible(true);
        return m.invoke(null, args);
    }

    /** The words of each tick line: [3..5] camera x y z, [7] yaw, [11] fov, [13] bob, [15] gui, [17] view. */
    static List<String[]> ticks(String out) {
        // Splitting on single spaces matches the host's format, e.g. in "tick 5 cam 1.00 ..." word
        // 3 is "1.00", the camera x.
        return out.lines().filter(l -> l.startsWith("tick ")).map(l -> l.split(" ")).toList();
    }

    static double num(String[] tick, int word) {
        return Double.parseDouble(tick[word]);
    }

    /**
     * Four keyframes, numbered 1 to 4, at x 0, 4, 12 and 16, each saved after a tp to its place;
     * yaw is 170 for the first and -170 after it.
     */
    static final String[] PATH = { "/cinematic create demo", "tp 0 64 0 170 0", "/cinematic keyframe demo", "tp 4 64 0 -170 0",
            "/cinematic keyframe demo", "tp 12 64 0 -170 0", "/cinematic keyframe demo", "tp 16 64 0 -170 0", "/cinematic keyframe demo" };

    /**
     * Appends more after a copy of first, e.g. with(PATH, "f5") gives PATH's nine lines and then
     * f5.
     */
    static String[] with(String[] first, String... more) {
        String[] all = Arrays.copyOf(first, first.length + more.length);
        System.arraycopy(more, 0, all, first.length, more.length);
        return all;
    }

    @Test
    void startRegistersTheCommandChannelAndBothMixins() throws Exception {
        // Stop is answered even with nothing playing; the launcher and channel lines are printed
        // before any console line runs.
        String out = start("/cinematic stop");
        assertTrue(out.contains("[launcher] mixins applied to net.minecraft.client.Camera"), out);
        assertTrue(out.contains("[launcher] mixins applied to net.minecraft.client.renderer.GameRenderer"), out);
        assertTrue(out.contains("[channel squidcraftcameramod:cinematic_channel] protocol \"1\" accepted: true; message 1: CinematicPacket"), out);
        assertTrue(out.contains("[chat Dev] §cStop."), out);
    }

    @Test
    void createSavesTheFileAndRefusesANameInUse() throws Exception {
        assertTrue(start("/cinematic create demo", "/cinematic create demo").contains("ya existe"));
        // A new cinematic is stored at once as an empty JSON array.
        assertEquals("[]", Files.readString(world.resolve("cinematics/demo.json")).trim());
        // A second start on the same folder is a restart, so the name is refused from the file
        // alone.
        assertTrue(start("/cinematic create demo").contains("ya existe"), "a name on disk is in use after a restart");
    }

    @Test
    void keyframeNumbersAndSavesThePoints() throws Exception {
        // After the world line opens a fresh folder, demo no longer exists there, so the last
        // keyframe is refused yet still reports result 1.
        String out = start(with(PATH, "/cinematic keyframe nope", "world " + world.resolve("next"), "/cinematic keyframe demo"));
        assertTrue(out.contains("Punto #4 guardado.") && out.contains("Cinematic 'nope' no encontrada."), out);
        assertTrue(out.endsWith("Cinematic 'demo' no encontrada.\n[result 1]\n"), "nothing of the world left before: " + out);
        String json = Files.readString(world.resolve("cinematics/demo.json"));
        // Points are stored in the order they were taken: x 4 appears before x 16.
        assertTrue(json.indexOf("\"x\": 4.0") < json.indexOf("\"x\": 16.0") && json.contains("\"yaw\": -170.0"), json);
    }

    @Test
    void cutTogglesAndRefusesBadPoints() throws Exception {
        // With four points: 1 3 is not consecutive, 4 5 and 5 6 draw the "no válido" refusals,
        // nope is unknown, and 2 3 given twice toggles the cut on, then off.
        String out = start(with(PATH, "/cinematic cut demo 1 3", "/cinematic cut demo 4 5", "/cinematic cut demo 5 6",
                "/cinematic cut nope 1 2", "/cinematic cut demo 2 3", "/cinematic cut demo 2 3"));
        // A non-consecutive pair is refused with result 0 rather than an error.
        assertTrue(out.contains("Los números deben ser seguidos (ej: 1 2).\n[result 0]"), out);
        assertTrue(out.contains("Punto 4 no válido.") && out.contains("Punto 5 no válido.") && out.contains("§cNo encontrada."), out);
        assertTrue(out.indexOf("Corte del 2 al 3: §aACTIVADO") < out.indexOf("Corte del 2 al 3: §cDESACTIVADO"), out);
    }

    @Test
    void modeRewritesEveryPoint() throws Exception {
        // The mode is written into every saved point; the second start checks that the other mode
        // is rewritten in the same way.
        start(with(PATH, "/cinematic mode demo linear"));
        assertFalse(Files.readString(world.resolve("cinematics/demo.json")).contains("\"linear\": false"));
        start("/cinematic mode demo smooth");
        assertFalse(Files.readString(world.resolve("cinematics/demo.json")).contains("\"linear\": true"));
    }

    @Test
    void playFliesThePathJumpsTheCutAndRestoresTheView() throws Exception {
        // f5 and fov 90 set a third-person view and a wider field before playing, so the checks
        // after the flight can see them restored; wait 1.5 runs 30 ticks.
        String out = start(with(PATH, "/cinematic cut demo 2 3", "/cinematic mode demo linear", "f5", "fov 90",
                "/cinematic play nope 5", "/cinematic play demo 10", "wait 1.5"));
        assertTrue(out.contains("§cNo encontrada."), out);
        // Ticks with the GUI hidden are the ones during playback, since the GUI was shown before
        // it.
        List<String[]> playing = ticks(out).stream().filter(t -> t[15].equals("hidden")).toList();
        double last = -1;
        for (String[] tick : playing) {
            // x must not decrease, and it must skip the span between points 2 and 3 (x 4 to 12)
            // that the cut removes, with half a block of margin.
            assertTrue(num(tick, 3) >= last && (num(tick, 3) < 4.5 || num(tick, 3) > 11.5), "in order, no travel across the cut: " + out);
            // During playback the field of view is 70 despite fov 90, bobbing is zero and the view
            // is first person.
            assertEquals("70.0 0.000 FIRST_PERSON", tick[11] + " " + tick[13] + " " + tick[17]);
            last = num(tick, 3);
        }
        assertTrue(num(playing.get(0), 3) < 2 && last > 15, out);
        String[] after = ticks(out).get(ticks(out).size() - 1);
        // The final tick, after playback, shows the operator's settings back: fov 90, GUI shown,
        // third person.
        assertEquals("90.0 shown THIRD_PERSON_BACK", after[11] + " " + after[15] + " " + after[17]);
    }

    @Test
    void previewDrawsTheOutlineAndTogglesOff() throws Exception {
        // wait 0.5 runs ten ticks with the preview on, and wait 0.6 runs twelve with it off.
        String out = start(with(PATH, "/cinematic cut demo 2 3", "/cinematic preview demo", "wait 0.5", "/cinematic preview demo", "wait 0.6"));
        String on = out.substring(0, out.indexOf("Preview OFF."));
        // Only what was printed before Preview OFF counts; the first check matches a particle at
        // point 3, x 12.
        assertTrue(on.contains("[particle f_123798_] 12.00 64.00 0.00") && on.contains("[particle f_123810_] 2."), out);
        // lastIndexOf finds a particle at point 1 printed after Preview ON, which shows the
        // outline is drawn again while the preview is on.
        assertTrue(on.indexOf("Preview ON.") < on.lastIndexOf("[particle f_123744_] 0.00 64.00 0.00"), "redrawn while on: " + out);
        assertFalse(out.substring(out.indexOf("Preview OFF.")).contains("[particle"), out);
    }

    @Test
    void playExceptSkipsTheTeamOnly() throws Exception {
        // Ana is on team red, Bob on blue and Cid on none; only red is excluded.
        String out = start(with(PATH, "join Ana red", "join Bob blue", "join Cid", "/cinematic play_except demo 10 red", "wait 0.2"));
        assertTrue(out.contains("[packet to Bob]") && out.contains("[packet to Cid]") && !out.contains("[packet to Ana]"), out);
        // The second tick is read; the operator Dev has no team, so it plays too.
        assertEquals("hidden", ticks(out).get(1)[15], "the local player has no team and plays");
    }

    @Test
    void stopRestoresTheView() throws Exception {
        // f1 hides the GUI before playing, so after stop the GUI stays hidden, as the operator
        // left it.
        String out = start(with(PATH, "f1", "/cinematic play demo 1", "wait 0.2", "/cinematic stop", "wait 0.1"));
        assertTrue(out.contains("[chat Dev] §cStop."), out);
        String[] after = ticks(out).get(ticks(out).size() - 1);
        assertEquals("hidden FIRST_PERSON", after[15] + " " + after[17], "the player's own hidden GUI");
        assertEquals(65.62, num(after, 4), 0.001, "the camera is back at the player's eye");
    }

    @Test
    void namesAndCinematicsSurviveARestart() throws Exception {
        start(PATH);
        // demo exists here only from the first start's file; the second start adds other.
        String out = start("/cinematic create other", "/cinematic play demo 10", "wait 0.2");
        // The third tick, within the four ticks of 0.2 seconds, already has the GUI hidden.
        assertEquals("hidden", ticks(out).get(2)[15], "plays what the first start saved");
        // Reads the second run's server from its Main, through that run's loader.
        Field serverField = game.loadClass("net.minecraft.client.main.Main").getDeclaredField("server");
        serverField.setAccessible(true);
        Object server = serverField.get(null);
        Object level = server.getClass().getField("level").get(server);
        List<?> names = (List<?>) call("net.mcreator.squidcraftcameramod.cinematic.CinematicStorage", "getCinematicNames", level);
        // The names are sorted because the test does not rely on the order they come back in; both
        // saved names must be there.
        assertEquals(List.of("demo", "other"), names.stream().sorted().toList());
    }

    // The rules that the jobs rest on.

    @Test
    void aSmoothTurnFrom170ToMinus170GoesThrough180() throws Exception {
        // Two points whose yaws are 20 degrees apart across 180.
        String out = start("/cinematic create turn", "tp 0 64 0 170 0", "/cinematic keyframe turn", "tp 4 64 0 -170 0", "/cinematic keyframe turn",
                "/cinematic play turn 8", "wait 0.7");
        List<String[]> playing = ticks(out).stream().filter(t -> t[15].equals("hidden")).toList();
        // The bounds allow for printing to one decimal; yaw stays within 170 to 190, so -170 is
        // reached as 190 rather than by turning through 0.
        assertTrue(playing.stream().allMatch(t -> num(t, 7) >= 169.9 && num(t, 7) <= 190.1), out);
        assertTrue(playing.stream().anyMatch(t -> num(t, 7) > 180), out);
    }

    @Test
    void commandsRefuseBadSpeedsAndCallersWithoutPermission() throws Exception {
        // The speed bounds are 0.01 and 10; join Ana adds a player at permission level 0.
        String out = start(with(PATH, "/cinematic play demo 10.5", "/cinematic play_except demo 0.001 red", "join Ana"));
        assertTrue(out.contains("[error] Double must not be more than 10.0, found 10.5"), out);
        assertTrue(out.contains("[error] Double must not be less than 0.01, found 0.001"), out);
        // Console lines run only as Dev, so Ana's command goes through Main.command directly.
        call("net.minecraft.client.main.Main", "command", "Ana", "cinematic create mine");
        // A node the caller may not use reads as an unknown command, and no file is created.
        assertTrue(output.toString(StandardCharsets.UTF_8).endsWith("[error] Unknown or incomplete command: cinematic create mine\n"));
        assertFalse(Files.exists(world.resolve("cinematics/mine.json")));
    }

    @Test
    void aNameOutsideTheCinematicsFolderIsMissing() throws Exception {
        // A file one level above the cinematics folder, which "../x" would reach; the quotes let
        // the slash through the string argument.
        Files.writeString(world.resolve("x.json"), "[{\"x\":0},{\"x\":1}]");
        String out = start("/cinematic create other", "/cinematic keyframe \"../x\"", "/cinematic play \"../x\"");
        // Both keyframe and play report the name as missing.
        assertTrue(out.contains("Cinematic '../x' no encontrada.") && out.contains("§cNo encontrada."), out);
    }

    @Test
    void malformedPathEntriesAreDroppedAndShortPathsDoNotPlay() throws Exception {
        // A start with no lines still loads the game, so call can reach its classes.
        start();
        String handler = "net.mcreator.squidcraftcameramod.cinematic.CinematicManager$ClientCamHandler";
        // Entries are separated by |; the three-number entry and the word are dropped, leaving too
        // few points to play.
        call(handler, "receivePacket", "1,2,3|junk|", 10.0);
        // Of four entries, only the two with seven numbers survive: x 0 and x 2, both at y 64.
        call(handler, "receivePacket", "0,64,0,0,0,0,1|1,2,3|x,64,0,0,0,0,1|2,64,0,0,0,0,1|", 10.0);
        // Eight ticks, run by reflection because there is no console line to run them.
        call("net.minecraft.client.main.Main", "runFor", 0.4);
        List<String[]> playing = ticks(output.toString(StandardCharsets.UTF_8)).stream().filter(t -> t[15].equals("hidden")).toList();
        assertFalse(playing.isEmpty());
        // y is exactly 64, the points' own height, with no eye offset added.
        assertTrue(playing.stream().allMatch(t -> num(t, 3) <= 2 && num(t, 4) == 64), "plays the two good points only");
    }
}
