// Stand-in for Forge 47 (stubs/, not Forge): a mod adds its HUD overlays here, named in its own namespace.
package net.minecraftforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final ForgeGui gui;
    private final String namespace;

    public RegisterGuiOverlaysEvent(ForgeGui gui, String namespace) {
        this.gui = gui;
        this.namespace = namespace;
    }

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        gui.insertAbove(other, ResourceLocation.fromNamespaceAndPath(namespace, id), overlay);
    }
}
