/*
 * Drives cinematic playback by calling CinematicManager.tick once per tick for each server-side
 * player. It only acts at the end phase, so client-side player objects never advance playback.
 */
package net.mcreator.squidcraftcameramod.event;

import net.mcreator.squidcraftcameramod.cinematic.CinematicManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class CinematicTickHandler {
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer sp) {
            CinematicManager.tick(sp);
        }
    }
}
