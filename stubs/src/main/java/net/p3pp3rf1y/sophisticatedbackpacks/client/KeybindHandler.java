// Stand-in for the Sophisticated Backpacks mod (stubs/, not the mod): its open-backpack key and what it does.
package net.p3pp3rf1y.sophisticatedbackpacks.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "sophisticatedbackpacks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class KeybindHandler {
    private static final KeyMapping OPEN_BACKPACK = new KeyMapping("key.sophisticatedbackpacks.open_backpack", GLFW.GLFW_KEY_B,
            "key.categories.sophisticatedbackpacks");

    private KeybindHandler() {
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_BACKPACK);
    }

    /**
     * Only prints a line; nothing in this class calls it, so the registered key triggers no action
     * here.
     */
    private static void sendBackpackOpenOrCloseMessage() {
        Minecraft.m_91087_().print("sophisticatedbackpacks: open or close backpack");
    }
}
