/*
 * Keeps named keyframe lists in an in-memory cache and mirrors each one to a pretty-printed JSON
 * file, name.json, in a cinematics folder inside the world folder. Every public method first calls
 * useWorld, which empties the cache when the world folder changes, and names not yet cached are
 * loaded from disk on demand. create, addKeyframe and setModeGlobal write the whole list back
 * after changing it, while get hands out the cached list itself. cinematicFile is the only place a
 * name becomes a path, and it refuses names that resolve outside that folder.
 */
package net.mcreator.squidcraftcameramod.cinematic;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

public class CinematicStorage {

    /**
     * One camera point. teleport marks the segment from this frame to the next as a cut, and
     * linear makes that segment straight instead of a spline, as CinematicManager reads them.
     */
    public static class Keyframe {
        public double x, y, z; 
        public float yaw, pitch; 
        public boolean teleport = false;
        public boolean linear = false;
        
        /**
         * Gson skips transient fields, so pos stays null after loading until reconstruct runs.
         */
        public transient Vec3 pos;

        /**
         * Used by Gson when reading frames, which leaves pos null.
         */
        public Keyframe() {}

        public Keyframe(Vec3 vec, float yaw, float pitch) { 
            this.x = vec.f_82479_; this.y = vec.f_82480_; this.z = vec.f_82481_; 
            this.yaw = yaw; this.pitch = pitch; 
            this.pos = vec;
            this.teleport = false; 
            this.linear = false; 
        }
        
        public void reconstruct() {
            this.pos = new Vec3(x, y, z);
        }
    }

    /**
     * Cache keyed by name, for the world folder in cachedWorld. useWorld empties it when another
     * world asks, so a name never resolves to a list from a world left earlier.
     */
    private static final HashMap<String, ArrayList<Keyframe>> loadedCinematics = new HashMap<>();
    /**
     * null until the first call, so the first useWorld always records a folder.
     */
    private static File cachedWorld;
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create(); 

    private static void useWorld(ServerLevel level) {
        File worldDir = level.m_7654_().m_129843_(LevelResource.f_78182_).toFile();
        // File equality compares paths, so a different world folder clears every cached list
        // before any of them is used.
        if (!worldDir.equals(cachedWorld)) { loadedCinematics.clear(); cachedWorld = worldDir; }
    }

    public static List<String> getCinematicNames(ServerLevel level) {
        useWorld(level);
        List<String> names = new ArrayList<>();
        File worldDir = level.m_7654_().m_129843_(LevelResource.f_78182_).toFile();
        File dir = new File(worldDir, "cinematics");
        if (dir.exists() && dir.isDirectory()) {
            // A null result from listFiles contributes no names.
            File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
            if (files != null) {
                for (File f : files) names.add(f.getName().replace(".json", ""));
            }
        }
        // Cached names that have no file, for example after a failed save, are listed after the
        // file names.
        for (String loadedName : loadedCinematics.keySet()) {
            if (!names.contains(loadedName)) names.add(loadedName);
        }
        return names;
    }

    public static void create(String name, ServerPlayer player) {
        useWorld(player.m_284548_());
        // A name counts as taken if it is cached or on disk, so an unloaded file is never
        // overwritten by a new empty list.
        if (loadedCinematics.containsKey(name) || fileExists(name, player.m_284548_())) {
            player.m_213846_(Component.m_237113_("⚠️ La cinematic '" + name + "' ya existe."));
        } else if (cinematicFile(player.m_284548_(), name) == null) {
            player.m_213846_(Component.m_237113_("❌ Cinematic '" + name + "' no válida."));
        } else {
            // Saving the empty list creates the file at once, so a cinematic with no points still
            // survives a restart.
            loadedCinematics.put(name, new ArrayList<>());
            save(name, player.m_284548_());
            player.m_213846_(Component.m_237113_("🎬 Cinematic creada: " + name));
        }
    }

    public static void addKeyframe(String name, ServerPlayer player, double x, double y, double z, float yaw, float pitch) {
        ServerLevel level = player.m_284548_();
        useWorld(level);
        // Tries disk once; a name still missing afterwards has no readable file.
        if (!loadedCinematics.containsKey(name)) load(name, level);

        if (!loadedCinematics.containsKey(name)) {
            player.m_213846_(Component.m_237113_("❌ Cinematic '" + name + "' no encontrada."));
            return;
        }

        ArrayList<Keyframe> list = loadedCinematics.get(name);
        // A new point copies linear from the last point, so after setModeGlobal straightens a
        // cinematic, later points stay straight. The first point is curved, and no point starts as
        // a cut.
        boolean useLinear = !list.isEmpty() && list.get(list.size() - 1).linear;
        
        Keyframe k = new Keyframe(new Vec3(x,y,z), yaw, pitch);
        k.linear = useLinear; 
        
        list.add(k);
        save(name, level);
        // list.size() after the add is the 1-based number that setCut accepts.
        player.m_213846_(Component.m_237113_("✅ Punto #" + list.size() + " guardado."));
    }

    public static ArrayList<Keyframe> get(ServerLevel level, String name) {
        useWorld(level);
        if (!loadedCinematics.containsKey(name)) load(name, level);
        // Returns null for an unknown name. The returned list is the cached one, so changes made
        // to it are seen by later callers even before a save.
        return loadedCinematics.get(name);
    }

    /**
     * Returns false, changing nothing, when the name is neither cached nor on disk.
     */
    public static boolean setModeGlobal(ServerLevel level, String name, boolean isLinear) {
        useWorld(level);
        if (!loadedCinematics.containsKey(name)) load(name, level);
        ArrayList<Keyframe> list = loadedCinematics.get(name);
        if (list == null) return false;
        for (Keyframe k : list) k.linear = isLinear;
        save(name, level);
        return true;
    }

    /**
     * Writes the whole list over the file; an invalid name writes nothing, and I/O errors are
     * printed, not thrown.
     */
    private static void save(String name, ServerLevel level) {
        try {
            ArrayList<Keyframe> list = loadedCinematics.get(name);
            File worldDir = level.m_7654_().m_129843_(LevelResource.f_78182_).toFile();
            File dir = new File(worldDir, "cinematics");
            if (!dir.exists()) dir.mkdirs();
            File file = cinematicFile(level, name);
            if (file == null) return;
            FileWriter writer = new FileWriter(file);
            gson.toJson(list, writer);
            writer.close();
        } catch (IOException e) { e.printStackTrace(); }
    }

    private static void load(String name, ServerLevel level) {
        try {
            File file = cinematicFile(level, name);
            // A missing file leaves the cache unchanged, so callers see null. A file that parses
            // to null, or fails to parse, is not cached either.
            if (file == null || !file.exists()) return; 
            // The TypeToken carries the element type, so Gson builds Keyframe objects instead of
            // generic maps.
            Type listType = new TypeToken<ArrayList<Keyframe>>(){}.getType();
            ArrayList<Keyframe> list;
            try (FileReader reader = new FileReader(file)) { list = gson.fromJson(reader, listType); }
            if (list != null) {
                // reconstruct fills the transient pos that Gson left null.
                for(Keyframe k : list) k.reconstruct();
                loadedCinematics.put(name, list);
            }
        } catch (IOException | JsonParseException e) { e.printStackTrace(); }
    }

    private static boolean fileExists(String name, ServerLevel level) {
        File file = cinematicFile(level, name);
        return file != null && file.exists();
    }

    private static File cinematicFile(ServerLevel level, String name) {
        File worldDir = level.m_7654_().m_129843_(LevelResource.f_78182_).toFile();
        File dir = new File(worldDir, "cinematics");
        File file = new File(dir, name + ".json");
        try {
            // Both paths are made canonical, so ".." and symbolic links are resolved before
            // checking that the file lies inside the cinematics folder; a path that cannot be
            // resolved is refused as well.
            if (!file.getCanonicalFile().toPath().startsWith(dir.getCanonicalFile().toPath())) return null;
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
