// Stand-in for Forge's NetworkEvent (stubs/): the context that a packet handler gets on the client.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;

public class NetworkEvent {
    public static class Context {
        public boolean packetHandled;

        /** Runs the work on the client's next tick. */
        public void enqueueWork(Runnable work) {
            Minecraft.m_91087_().execute(work);
        }

        public void setPacketHandled(boolean handled) {
            packetHandled = handled;
        }
    }
}
