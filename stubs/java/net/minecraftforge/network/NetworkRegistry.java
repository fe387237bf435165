// Stand-in for Forge's NetworkRegistry (stubs/): the client and the integrated server share one
// protocol version, which both must accept.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        String protocol = version.get();
        return new SimpleChannel(name, protocol, clientAcceptedVersions.test(protocol) && serverAcceptedVersions.test(protocol));
    }
}
