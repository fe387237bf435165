// Stand-in for Forge's SimpleChannel (stubs/): send encodes the message into bytes; for the local
// player it decodes them again with the registered decoder and hands the copy to the registered
// handler; for any other player it prints that the packet was sent.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final String protocol;
    private final boolean accepted;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String protocol, boolean accepted) {
        this.name = name;
        this.protocol = protocol;
        this.accepted = accepted;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        // Keyed by class; the index is only printed, while Forge writes it as a discriminator byte
        // before each packet.
        messages.put(type, new Message<>(encoder, decoder, handler));
        Main.out.println("[channel " + name + "] protocol \"" + protocol + "\" accepted: " + accepted + "; message " + index + ": " + type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<M> codec = (Message<M>) messages.get(message.getClass());
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        codec.encoder().accept(message, buffer);
        byte[] bytes = buffer.toByteArray();
        if (!target.player.name.equals(Minecraft.m_91087_().f_91074_.name)) {
            Main.out.println("[packet to " + target.player.name + "] " + bytes.length + " bytes");
            return;
        }
        NetworkEvent.Context context = new NetworkEvent.Context();
        // Calls the handler at once on this thread, while Forge runs it on the network thread.
        codec.handler().accept(codec.decoder().apply(new FriendlyByteBuf(bytes)), () -> context);
    }
}
