/*
 * Carries one string and a playback speed, which handle passes to ClientCamHandler.receivePacket
 * on the receiving side.
 */
package net.mcreator.squidcraftcameramod.network;

import java.util.function.Supplier;

import net.mcreator.squidcraftcameramod.cinematic.CinematicManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class CinematicPacket {
    public String data;
    public double speed;

    public CinematicPacket(String data, double speed) {
        this.data = data;
        this.speed = speed;
    }

    public CinematicPacket(FriendlyByteBuf buffer) {
        // Reads in the same order encode writes, string first and then double, so changing one
        // without the other breaks decoding.
        this.data = buffer.m_130277_();
        this.speed = buffer.readDouble();
    }

    public static void encode(CinematicPacket msg, FriendlyByteBuf buffer) {
        buffer.m_130070_(msg.data);
        buffer.writeDouble(msg.speed);
    }

    public static void handle(CinematicPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves receivePacket off the network thread and onto the main thread, where
        // the camera state is read.
        ctx.get().enqueueWork(() -> CinematicManager.ClientCamHandler.receivePacket(msg.data, msg.speed));
        ctx.get().setPacketHandled(true);
    }
}
