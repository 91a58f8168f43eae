// Stand-in for Forge 47 (stubs/, not Forge): the game's own HUD layers, which draw nothing here.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    HOTBAR("hotbar"),
    CHAT_PANEL("chat_panel");

    private final ResourceLocation id;

    VanillaGuiOverlay(String id) {
        this.id = ResourceLocation.fromNamespaceAndPath("minecraft", id);
    }

    public ResourceLocation id() {
        return id;
    }
}
