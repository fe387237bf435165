/*
 * Creates the mod's single SimpleChannel and registers CinematicPacket on it during common setup,
 * on the mod bus. The channel accepts a connection only when the other side reports exactly
 * protocol version 1.
 */
package net.mcreator.squidcraftcameramod.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class CinematicNetwork {
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("squidcraftcameramod", "cinematic_channel"),
            () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals
    );

    @SubscribeEvent
    public static void register(FMLCommonSetupEvent event) {
        // Id 1 binds the packet to encode, to the buffer constructor as its decoder, and to
        // handle, so both sides must register the same id.
        CHANNEL.registerMessage(1, CinematicPacket.class, CinematicPacket::encode, CinematicPacket::new, CinematicPacket::handle);
    }
}
