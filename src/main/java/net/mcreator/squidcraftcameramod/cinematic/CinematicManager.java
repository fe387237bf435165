/*
 * Server-side methods turn a stored cinematic into a text payload and send it to one player, or to
 * every player of a level except those on one team. The nested client handler parses that payload
 * and moves the camera along it. A payload is one of three things: "STOP", a "PREVIEW|"-prefixed
 * frame list that toggles a particle trail, or a plain frame list that starts playback. Playback
 * state lives in static fields. startLocal resets it, onRenderTick advances index and t by
 * distance each render frame, and updateCam writes camX through camPitch. This runs until the last
 * frame is reached or stopCinematic restores the saved view settings.
 */
package net.mcreator.squidcraftcameramod.cinematic;

import java.util.ArrayList;

import net.mcreator.squidcraftcameramod.network.CinematicNetwork;
import net.mcreator.squidcraftcameramod.network.CinematicPacket;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

public class CinematicManager {

    /**
     * Nothing is sent when the cinematic is missing or has fewer than two frames, because
     * serializeFrames returns null for both. The speed passes through unchanged, and the client
     * replaces any value at or below zero with 0.5.
     */
    public static void start(ServerPlayer player, String name, double speed) {
        String data = serializeFrames(player.m_284548_(), name);
        if (data == null) { player.m_213846_(Component.m_237113_("§cNo encontrada.")); return; }
        CinematicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new CinematicPacket(data, speed));
    }

    /**
     * Sends the same frame list behind a "PREVIEW|" prefix with speed -1. The client treats every
     * preview packet as a toggle, so sending one again hides the trail whichever cinematic is
     * named.
     */
    public static void preview(ServerPlayer player, String name) {
        String data = serializeFrames(player.m_284548_(), name);
        if (data == null) { player.m_213846_(Component.m_237113_("§cNo encontrada.")); return; }
        CinematicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new CinematicPacket("PREVIEW|" + data, -1));
    }

    /**
     * Returns without sending or reporting anything when the cinematic is missing or too short.
     */
    public static void playToAllExcept(ServerLevel level, String name, double speed, String excludedTeam) {
        String data = serializeFrames(level, name);
        if (data == null) return;
        for (ServerPlayer p : level.m_6907_()) {
            // Players with no team always receive the packet; a player is skipped only when the
            // team's m_5758_ value exactly equals excludedTeam.
            if (p.m_5647_() != null && p.m_5647_().m_5758_().equals(excludedTeam)) continue;
            CinematicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new CinematicPacket(data, speed));
        }
    }

    /**
     * fromHuman is 1-based, matching the point numbers addKeyframe reports, and toHuman only
     * appears in the message. Toggling teleport on frame fromHuman-1 turns the segment from that
     * frame to the next into a jump during playback.
     */
    public static void setCut(ServerPlayer player, String name, int fromHuman, int toHuman) {
        ArrayList<CinematicStorage.Keyframe> frames = CinematicStorage.get(player.m_284548_(), name);
        if (frames == null) { player.m_213846_(Component.m_237113_("§cNo encontrada.")); return; }
        int index = fromHuman - 1; 
        // Valid indices run from 0 to size-2, because the last frame starts no segment. With 3
        // frames, fromHuman 2 gives index 1 and is accepted, while fromHuman 3 gives index 2 and
        // is rejected.
        if (index >= 0 && index < frames.size() - 1) {
            CinematicStorage.Keyframe k = frames.get(index);
            // The list comes straight from the storage cache, so this flips the cached frame in
            // place; it reaches disk when storage next saves this cinematic.
            k.teleport = !k.teleport;
            String estado = k.teleport ? "§aACTIVADO" : "§cDESACTIVADO";
            player.m_213846_(Component.m_237113_("✂️ Corte del " + fromHuman + " al " + toHuman + ": " + estado));
        } else {
            player.m_213846_(Component.m_237113_("§cPunto " + fromHuman + " no válido."));
        }
    }

    public static void stop(ServerPlayer player) {
        // The client compares the payload with "STOP" before any parsing, so the speed value here
        // is ignored.
        CinematicNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new CinematicPacket("STOP", 0));
        player.m_213846_(Component.m_237113_("§cStop."));
    }

    // Formato: x,y,z,yaw,pitch,corte,lineal| por cada punto
    private static String serializeFrames(ServerLevel level, String name) {
        // Two frames are required because playback interpolates between pairs. A frame at (1,64,2)
        // with yaw 90, pitch 0, no cut and linear set becomes "1.0,64.0,2.0,90.0,0.0,0,1|"; every
        // frame, including the last, ends with the separator.
        ArrayList<CinematicStorage.Keyframe> frames = CinematicStorage.get(level, name);
        if (frames == null || frames.size() < 2) return null;
        StringBuilder sb = new StringBuilder();
        for (CinematicStorage.Keyframe k : frames) {
            sb.append(k.x).append(",").append(k.y).append(",").append(k.z).append(",")
              .append(k.yaw).append(",").append(k.pitch).append(",")
              .append(k.teleport ? 1 : 0).append(",")
              .append(k.linear ? 1 : 0).append("|");
        }
        return sb.toString();
    }

    public static void tick(ServerPlayer player) {}

    /**
     * Registered on the client event bus, so onClientTick and onRenderTick run on their events.
     * All state is static, so only one cinematic plays at a time and a new start replaces the
     * running one.
     */
    @Mod.EventBusSubscriber(Dist.CLIENT)
    public static class ClientCamHandler {
        public static boolean isRunning = false;
        /**
         * The camera pose, written by startLocal for the first frame and by updateCam on every
         * advancing render frame.
         */
        public static double camX, camY, camZ;
        public static float camYaw, camPitch;

        /**
         * clientFrames is the list being played; previewFrames is non-null exactly while a preview
         * trail is shown.
         */
        private static ArrayList<CinematicStorage.Keyframe> clientFrames;
        private static ArrayList<CinematicStorage.Keyframe> previewFrames = null;
        
        /**
         * index is the frame that starts the current segment and t the 0..1 position within it.
         * lastTime holds the nanoTime of the previous render frame and is used to measure elapsed
         * time.
         */
        private static int index = 0;
        /**
         * Distance units per second along the path; 0.5 is used when a packet carries zero or a
         * negative speed.
         */
        private static double targetSpeed = 0.5; 
        private static long lastTime = 0;
        private static double t = 0;

        /**
         * The view settings captured when playback starts, which stopCinematic puts back.
         */
        private static boolean originalHideGui = false;
        private static CameraType originalCamType = CameraType.FIRST_PERSON;

        public static void receivePacket(String data, double spd) {
            // STOP is checked first so it ends playback; it leaves any preview trail as it is.
            if (data.equals("STOP")) { stopCinematic(); return; }
            
            if (data.startsWith("PREVIEW|")) {
                Minecraft mc = Minecraft.m_91087_();
                // A preview packet toggles. Any visible preview is hidden, even if the packet
                // names another cinematic; otherwise the trail is parsed, drawn once and then
                // redrawn by onClientTick.
                if (previewFrames != null) {
                    previewFrames = null; 
                    if (mc.f_91074_ != null) mc.f_91074_.m_213846_(Component.m_237113_("§cPreview OFF."));
                } else {
                    // 8 is the length of the "PREVIEW|" prefix.
                    previewFrames = parseFrames(data.substring(8));
                    drawPreviewParticles(previewFrames);
                    if (mc.f_91074_ != null) mc.f_91074_.m_213846_(Component.m_237113_("§aPreview ON."));
                }
                return;
            }

            ArrayList<CinematicStorage.Keyframe> list = parseFrames(data);
            // Playback needs at least two frames that parsed; if dropped entries leave fewer, the
            // packet is ignored.
            if (list.size() >= 2) startLocal(list, spd);
        }

        private static ArrayList<CinematicStorage.Keyframe> parseFrames(String data) {
            ArrayList<CinematicStorage.Keyframe> list = new ArrayList<>();
            // Blank pieces are skipped. An entry with fewer than seven fields, or with any field
            // that fails to parse, is dropped silently, so the list can be shorter than what the
            // server sent.
            for (String p : data.split("\\|")) {
                if (p.trim().isEmpty()) continue;
                String[] c = p.split(",");
                if (c.length >= 7) { 
                    try {
                        // This constructor stores pos directly, so these frames need no
                        // reconstruct. A cut or linear flag counts as set only when its field is
                        // exactly 1.
                        CinematicStorage.Keyframe k = new CinematicStorage.Keyframe(
                            new Vec3(Double.parseDouble(c[0]), Double.parseDouble(c[1]), Double.parseDouble(c[2])), 
                            Float.parseFloat(c[3]), Float.parseFloat(c[4]));
                        k.teleport = Integer.parseInt(c[5]) == 1;
                        k.linear = Integer.parseInt(c[6]) == 1; 
                        list.add(k);
                    } catch (Exception e) {}
                }
            }
            return list;
        }

        private static void startLocal(ArrayList<CinematicStorage.Keyframe> list, double spd) {
            Minecraft mc = Minecraft.m_91087_();
            // Without a level or a player the packet is dropped and nothing starts.
            if(mc.f_91073_ == null || mc.f_91074_ == null) return;

            // Stopping first restores the settings saved by any running cinematic before they are
            // captured again below. Capturing first would save the forced values and leave them in
            // place after this cinematic ends. Starting playback also hides any preview.
            stopCinematic(); 
            previewFrames = null; 

            clientFrames = list;
            targetSpeed = (spd <= 0) ? 0.5 : spd; 
            index = 0; 
            t = 0; 
            // Resetting lastTime here keeps the first render frame from measuring the time since
            // an earlier run.
            lastTime = System.nanoTime(); 
            
            Vec3 start = getVec(clientFrames.get(0));
            camX = start.f_82479_; camY = start.f_82480_; camZ = start.f_82481_;
            camYaw = clientFrames.get(0).yaw; 
            camPitch = clientFrames.get(0).pitch;

            originalHideGui = mc.f_91066_.f_92062_;
            originalCamType = mc.f_91066_.m_92176_();
            
            // Set only after the original value is captured; onRenderTick forces it back to true
            // on every frame while running.
            mc.f_91066_.f_92062_ = true; 
            mc.m_91118_(mc.f_91074_);
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            isRunning = true;
        }

        public static void stopCinematic() {
            // The guard makes a repeated stop do nothing, so the saved values are restored once
            // per run.
            if (!isRunning) return;
            Minecraft mc = Minecraft.m_91087_();
            mc.f_91066_.f_92062_ = originalHideGui;
            if (originalCamType != null) mc.f_91066_.m_92157_(originalCamType);
            isRunning = false;
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Only the END phase draws, so the check runs once per client tick.
            if (event.phase != TickEvent.Phase.END) return; 
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ != null && !mc.m_91104_() && previewFrames != null) {
                // Redraws when m_46467_ is a multiple of 10, and never while m_91104_ is true, so
                // the trail stays visible without spawning particles every tick.
                if (mc.f_91073_.m_46467_() % 10 == 0) drawPreviewParticles(previewFrames);
            }
        }

        private static void drawPreviewParticles(ArrayList<CinematicStorage.Keyframe> frames) {
            Minecraft mc = Minecraft.m_91087_();
            // Segment i runs from frame i to frame i+1, so the loop stops at size-2.
            for (int i = 0; i < frames.size() - 1; i++) {
                
                // A cut segment is shown only by markers at its two ends, since playback jumps
                // across it instead of travelling it.
                if (frames.get(i).teleport) {
                    Vec3 k1 = getVec(frames.get(i));
                    Vec3 k2 = getVec(frames.get(i+1));
                    // Partículas de teletransporte
                    mc.f_91073_.m_7106_(ParticleTypes.f_123798_, k1.f_82479_, k1.f_82480_, k1.f_82481_, 0, 0, 0);
                    mc.f_91073_.m_7106_(ParticleTypes.f_123798_, k2.f_82479_, k2.f_82480_, k2.f_82481_, 0, 0, 0);
                } else {
                    // Partículas de curva
                    boolean lin = frames.get(i).linear;
                    // Samples the same curve that updateCam follows, in steps of 0.05, using a
                    // different particle type for straight and curved segments.
                    for (double dt = 0; dt <= 1.0; dt += 0.05) {
                        Vec3 pos;
                        if (lin) pos = lerpVec(getVec(frames.get(i)), getVec(frames.get(i+1)), dt);
                        else {
                            // At the ends, a missing neighbour is clamped to the end frame itself,
                            // the same rule updateCam applies, so the trail matches playback.
                            int prevIndex = Math.max(0, i - 1);
                            int afterNextIndex = Math.min(frames.size() - 1, i + 2);
                            pos = catmullRomVec(getVec(frames.get(prevIndex)), getVec(frames.get(i)), getVec(frames.get(i+1)), getVec(frames.get(afterNextIndex)), dt);
                        }
                        mc.f_91073_.m_7106_(lin ? ParticleTypes.f_123745_ : ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 0, 0, 0);
                    }
                    // Marca del punto real
                    Vec3 k = getVec(frames.get(i));
                    // Marks the keyframe itself on top of the sampled path.
                    mc.f_91073_.m_7106_(ParticleTypes.f_123744_, k.f_82479_, k.f_82480_, k.f_82481_, 0, 0, 0);
                }
            }
        }

        @SubscribeEvent
        public static void onRenderTick(TickEvent.RenderTickEvent event) {
            // Runs at the start of each render frame, so the camera advances per rendered frame,
            // not per game tick; nothing happens unless playback was started.
            if (event.phase != TickEvent.Phase.START || !isRunning || clientFrames == null) return;
            Minecraft mc = Minecraft.m_91087_();
            // While m_91104_ is true nothing advances and lastTime is not updated either. The
            // first frame afterwards therefore measures the whole gap, which the 0.1 second cap
            // below zeroes.
            if (mc.m_91104_()) return; 
            if (!mc.f_91066_.f_92062_) mc.f_91066_.f_92062_ = true;

            long now = System.nanoTime();
            double deltaTime = (now - lastTime) / 1e9;
            lastTime = now;
            // A gap over 0.1 seconds advances nothing, instead of jumping the camera forward.
            if (deltaTime > 0.1) deltaTime = 0;

            // A cut at the current frame is crossed within one render frame: the camera snaps to
            // the next frame's pose and travels no distance.
            if (index < clientFrames.size() - 1 && clientFrames.get(index).teleport) { index++; t = 0; updateCam(index, 0); return; }
            
            // Distance to travel this frame; at speed 2 and 0.05 seconds it is 0.1.
            double dist = targetSpeed * deltaTime;
            int safe = 0;
            // Distance left over at a segment end carries into the next segment; safe limits the
            // loop to 100 passes per frame.
            while (dist > 0.000001 && safe < 100) {
                safe++;
                // Reaching the last frame ends playback, and the camera keeps its last pose
                // because updateCam is skipped.
                if (index >= clientFrames.size() - 1) { stopCinematic(); return; }
                
                int nextIndex = Math.min(clientFrames.size() - 1, index + 1);
                
                boolean lin = clientFrames.get(index).linear;
                double segLen;
                
                if (lin) {
                    // Straight segments use the distance between the two frames. Curved ones use
                    // the chord sum from getCurveLength, so speed along curves comes close to
                    // targetSpeed without matching it exactly.
                    segLen = getVec(clientFrames.get(index)).m_82554_(getVec(clientFrames.get(nextIndex)));
                } else {
                    int prevIndex = Math.max(0, index - 1);
                    int afterNextIndex = Math.min(clientFrames.size() - 1, index + 2);
                    segLen = getCurveLength(
                        getVec(clientFrames.get(prevIndex)), 
                        getVec(clientFrames.get(index)), 
                        getVec(clientFrames.get(nextIndex)), 
                        getVec(clientFrames.get(afterNextIndex)));
                }

                // Coincident frames would divide by zero below, so they are stepped over.
                if (segLen < 0.0001) { index++; t = 0; continue; } // Omitir distancias nulas

                // t advances by distance over length: with segLen 4, t 0.5 and dist 0.1, t becomes
                // 0.525.
                double step = dist / segLen;
                if (t + step <= 1.0) { t += step; dist = 0; } 
                else {
                    // An overshoot finishes this segment and carries the remainder. With t 0.99,
                    // segLen 4 and dist 0.1, 0.04 is spent, 0.06 carries, and the loop moves to
                    // the next frame at t 0.
                    double rem = (1.0 - t);
                    dist -= rem * segLen;
                    t = 0;
                    index++;
                    // Arriving at a cut frame stops travel, leaving the jump to the check at the
                    // top of the next render frame.
                    if (index < clientFrames.size() - 1 && clientFrames.get(index).teleport) dist = 0;
                }
            }
            updateCam(index, t);
        }

        private static void updateCam(int currentIndex, double t) {
            // nextIndex is clamped, so at the last frame both ends of the segment are the same
            // frame.
            int nextIndex = Math.min(clientFrames.size() - 1, currentIndex + 1);
            boolean lin = clientFrames.get(currentIndex).linear;
            
            Vec3 pos;
            double yaw, pitch;

            if (lin) {
                pos = lerpVec(getVec(clientFrames.get(currentIndex)), getVec(clientFrames.get(nextIndex)), t);
                double startYaw = clientFrames.get(currentIndex).yaw;
                // Only the end yaw is unwrapped, so the turn takes the shorter way round; pitch is
                // interpolated from the raw values.
                double endYaw = adjustAngle(clientFrames.get(currentIndex).yaw, clientFrames.get(nextIndex).yaw);
                yaw = Mth.m_14139_(t, startYaw, endYaw);
                pitch = Mth.m_14139_(t, clientFrames.get(currentIndex).pitch, clientFrames.get(nextIndex).pitch);
            } else {
                int prevIndex = Math.max(0, currentIndex - 1);
                int afterNextIndex = Math.min(clientFrames.size() - 1, currentIndex + 2);
                pos = catmullRomVec(getVec(clientFrames.get(prevIndex)), getVec(clientFrames.get(currentIndex)), getVec(clientFrames.get(nextIndex)), getVec(clientFrames.get(afterNextIndex)), t);
                // Each yaw is unwrapped relative to the previous frame's yaw before the spline, so
                // crossing ±180 does not spin the camera the long way; pitch uses the raw values.
                yaw = catmullRomValue(clientFrames.get(prevIndex).yaw, adjustAngle(clientFrames.get(prevIndex).yaw, clientFrames.get(currentIndex).yaw), adjustAngle(clientFrames.get(prevIndex).yaw, clientFrames.get(nextIndex).yaw), adjustAngle(clientFrames.get(prevIndex).yaw, clientFrames.get(afterNextIndex).yaw), t);
                pitch = catmullRomValue(clientFrames.get(prevIndex).pitch, clientFrames.get(currentIndex).pitch, clientFrames.get(nextIndex).pitch, clientFrames.get(afterNextIndex).pitch, t);
            }
            camX = pos.f_82479_; camY = pos.f_82480_; camZ = pos.f_82481_;
            camYaw = (float) yaw; camPitch = (float) pitch;
        }

        private static Vec3 getVec(CinematicStorage.Keyframe k) {
            // pos is transient and never written to JSON, so it is rebuilt here from x, y and z
            // when absent.
            if (k.pos == null) k.reconstruct();
            return k.pos;
        }

        /**
         * Approximates arc length by summing chords between spline points sampled in steps of 0.1.
         */
        private static double getCurveLength(Vec3 before, Vec3 from, Vec3 to, Vec3 after) {
            double len = 0;
            Vec3 prev = catmullRomVec(before, from, to, after, 0);
            for (double s = 0.1; s <= 1.0; s += 0.1) {
                Vec3 n = catmullRomVec(before, from, to, after, s);
                len += prev.m_82554_(n);
                prev = n;
            }
            return len;
        }

        private static Vec3 lerpVec(Vec3 start, Vec3 end, double t) {
            return new Vec3(Mth.m_14139_(t, start.f_82479_, end.f_82479_), Mth.m_14139_(t, start.f_82480_, end.f_82480_), Mth.m_14139_(t, start.f_82481_, end.f_82481_));
        }

        private static float adjustAngle(float current, float target) {
            // Wraps the difference into -180..180 and adds it back. With current 170 and target
            // -170, delta is -340, wrapped to 20, so 190 is returned and the turn is 20 degrees
            // instead of 340.
            float delta = target - current;
            while (delta < -180.0F) delta += 360.0F;
            while (delta >= 180.0F) delta -= 360.0F;
            return current + delta;
        }

        private static Vec3 catmullRomVec(Vec3 before, Vec3 from, Vec3 to, Vec3 after, double t) {
            return new Vec3(catmullRomValue(before.f_82479_, from.f_82479_, to.f_82479_, after.f_82479_, t), catmullRomValue(before.f_82480_, from.f_82480_, to.f_82480_, after.f_82480_, t), catmullRomValue(before.f_82481_, from.f_82481_, to.f_82481_, after.f_82481_, t));
        }
        
        /**
         * Uniform Catmull-Rom on one coordinate: it returns from at t 0 and to at t 1, while
         * before and after only shape the tangents.
         */
        private static double catmullRomValue(double before, double from, double to, double after, double t) {
            double t2 = t * t;
            double t3 = t2 * t;
            return 0.5 * ((2 * from) + (-before + to) * t + (2 * before - 5 * from + 4 * to - after) * t2 + (-before + 3 * from - 3 * to + after) * t3);
        }
    }
}
