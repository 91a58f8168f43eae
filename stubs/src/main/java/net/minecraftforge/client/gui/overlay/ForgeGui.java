// Stand-in for Forge 47 (stubs/, not Forge): the HUD, its overlays drawn bottom to top.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class ForgeGui {
    private final List<ResourceLocation> ids = new ArrayList<>();
    private final List<IGuiOverlay> overlays = new ArrayList<>();

    public ForgeGui() {
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            ids.add(overlay.id());
            overlays.add((gui, graphics, partialTick, width, height) -> {
            });
        }
    }

    /** Host: puts an overlay right above another. */
    public void insertAbove(ResourceLocation other, ResourceLocation id, IGuiOverlay overlay) {
        int index = ids.indexOf(other) + 1;
        if (index == 0) {
            throw new IllegalArgumentException("No overlay " + other);
        }
        ids.add(index, id);
        overlays.add(index, overlay);
    }

    /** Host: the overlay ids, bottom to top. */
    public List<ResourceLocation> overlayIds() {
        return List.copyOf(ids);
    }

    public void render(GuiGraphics graphics, float partialTick) {
        for (IGuiOverlay overlay : overlays) {
            overlay.render(this, graphics, partialTick, graphics.m_280182_(), graphics.m_280206_());
        }
    }
}
