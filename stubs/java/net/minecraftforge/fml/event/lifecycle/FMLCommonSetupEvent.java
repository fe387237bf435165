// Stand-in for Forge's FMLCommonSetupEvent (stubs/).
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent {
}
