package com.mivinor.hudmenu.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Shows the HUD at its real place. Dragging it moves it, a click on the toggle flips the collapsed
 * preview and the wheel scales it. Position and scale are saved when the screen closes.
 */
final class HudPositionScreen extends Screen {
    private static final float SCALE_STEP = 0.05F;

    private final Screen parent;
    private boolean collapsed;
    private boolean dragging;
    private boolean moved;
    private boolean pressedOnToggle;
    private double pressX;
    private double pressY;
    private HudOverlay.Position pressPosition;

    HudPositionScreen(Screen parent) {
        super(Component.m_237115_("hudmenu.preview"));
        this.parent = parent;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        HudOverlay.renderPreview(graphics, mouseX, mouseY, dragging, collapsed);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 || !HudOverlay.previewContains(mouseX, mouseY, collapsed)) {
            return super.m_6375_(mouseX, mouseY, button);
        }
        // The drag is measured from the toggle's place at the press, so the HUD keeps its offset
        // from the pointer.
        dragging = true;
        moved = false;
        pressedOnToggle = HudOverlay.previewToggleContains(mouseX, mouseY, collapsed);
        pressX = mouseX;
        pressY = mouseY;
        pressPosition = HudOverlay.previewPosition(collapsed);
        return true;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!dragging) {
            return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
        }
        moved |= mouseX != pressX || mouseY != pressY;
        HudOverlay.movePosition(pressPosition.toggleX() + mouseX - pressX, pressPosition.y() + mouseY - pressY, collapsed);
        return true;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (!dragging) {
            return super.m_6348_(mouseX, mouseY, button);
        }
        dragging = false;
        // A press and release on the toggle without moving is a click.
        if (!moved && pressedOnToggle) {
            collapsed = !collapsed;
        }
        return true;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // HudData clamps the scale to 0.75..2.0.
        HudData.setHudScale(HudData.hudScale() + (float) Math.signum(delta) * SCALE_STEP);
        return true;
    }

    @Override
    public void m_7379_() {
        // The position and scale setters do not persist, so closing saves them.
        HudData.save();
        Minecraft.m_91087_().m_91152_(parent);
    }
}
