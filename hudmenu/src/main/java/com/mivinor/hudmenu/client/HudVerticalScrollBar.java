/*
 * Draws a vertical scroll bar for an integer value between zero and a maximum, and turns pointer
 * input on it into new values. Value, maximum and page size are read through suppliers at every
 * draw and event, so the bar keeps no copy of them. Each new value is clamped and passed to the
 * change consumer. m_5716_ starts a drag, m_7212_ moves the value only while that drag is active,
 * and m_7691_ ends it.
 */
package com.mivinor.hudmenu.client;

import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public final class HudVerticalScrollBar extends AbstractWidget {
    private final IntSupplier value;
    private final IntSupplier maximum;
    private final IntSupplier pageSize;
    private final IntConsumer change;
    /**
     * Set by m_5716_ and cleared by m_7691_; m_7212_ does nothing unless it is set.
     */
    private boolean draggingThumb;
    /**
     * Distance from the thumb's top edge to the point where it was grabbed, so the thumb keeps
     * that spot under the pointer.
     */
    private int dragOffset;

    public HudVerticalScrollBar(int x, int y, int width, int height, IntSupplier value, IntSupplier maximum, IntSupplier pageSize, IntConsumer change) {
        super(x, y, width, height, Component.m_237115_("hudmenu.scrollbar"));
        this.value = value;
        this.maximum = maximum;
        this.pageSize = pageSize;
        this.change = change;
    }

    @Override protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int max = Math.max(0, maximum.getAsInt());
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0xFF000000);
        trackTop(); trackBottom();
        int thumbTop = thumbTop(max), thumbHeight = thumbHeight(max);
        // The thumb is highlighted while dragged or while the pointer is over it
        boolean hovered = draggingThumb || (f_93622_ && mouseY >= thumbTop && mouseY < thumbTop + thumbHeight);
        graphics.m_280509_(m_252754_(), thumbTop, m_252754_() + f_93618_, thumbTop + thumbHeight, hovered ? 0xFFA0A0A0 : 0xFF808080);
        graphics.m_280509_(m_252754_(), thumbTop, m_252754_() + f_93618_ - 1, thumbTop + 1, 0xFFC0C0C0);
        graphics.m_280509_(m_252754_(), thumbTop, m_252754_() + 1, thumbTop + thumbHeight - 1, 0xFFC0C0C0);
        graphics.m_280509_(m_252754_() + f_93618_ - 1, thumbTop + 1, m_252754_() + f_93618_, thumbTop + thumbHeight, 0xFF404040);
        graphics.m_280509_(m_252754_() + 1, thumbTop + thumbHeight - 1, m_252754_() + f_93618_ - 1, thumbTop + thumbHeight, 0xFF404040);
    }

    @Override public void m_5716_(double mouseX, double mouseY) {
        int max = Math.max(0, maximum.getAsInt());
        // With nothing to scroll, the press is ignored and no drag starts.
        if (max <= 0) return;
        int thumbTop = thumbTop(max), thumbHeight = thumbHeight(max);
        draggingThumb = true;
        // A press inside the thumb keeps the grab offset so the thumb does not jump; a press
        // elsewhere centres the thumb on the pointer and moves the value at once.
        if (mouseY >= thumbTop && mouseY < thumbTop + thumbHeight) dragOffset = (int) mouseY - thumbTop;
        else { dragOffset = thumbHeight / 2; updateFromMouse(mouseY, max); }
    }

    @Override protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {
        if (draggingThumb) updateFromMouse(mouseY, Math.max(0, maximum.getAsInt()));
    }

    @Override public void m_7691_(double mouseX, double mouseY) { draggingThumb = false; }

    private void updateFromMouse(double mouseY, int max) {
        if (max <= 0) return;
        int travel = trackBottom() - trackTop() - thumbHeight(max);
        // Zero travel happens when the thumb fills the track, and this return also stops a
        // division by zero below.
        if (travel <= 0) return;
        int position = (int) mouseY - dragOffset - trackTop();
        // With travel 80, max 80 and the thumb top 40 px below the track top, position 40 gives
        // value 40; positions beyond the track are clamped to 0 or travel first.
        setValue(Math.round((float) (Math.max(0, Math.min(travel, position)) * max) / travel));
    }
    private int trackTop() { return m_252907_(); }
    private int trackBottom() { return m_252907_() + f_93619_; }
    private int thumbHeight(int max) {
        int trackHeight = trackBottom() - trackTop(), page = Math.max(1, pageSize.getAsInt());
        // Uses integer division, with a 12 px floor so the thumb stays easy to grab: track 100,
        // page 20, max 80 gives 100*20/100 = 20.
        return max <= 0 ? trackHeight : Math.max(12, trackHeight * page / (page + max));
    }
    private int thumbTop(int max) {
        if (max <= 0) return trackTop();
        int travel = trackBottom() - trackTop() - thumbHeight(max);
        // Clamping the supplied value keeps the thumb inside the track, and max is above zero
        // here, so the division is defined.
        return trackTop() + travel * Math.max(0, Math.min(max, value.getAsInt())) / max;
    }
    /**
     * The maximum is read again here, so the value sent is always between zero and the current
     * maximum.
     */
    private void setValue(int next) { change.accept(Math.max(0, Math.min(Math.max(0, maximum.getAsInt()), next))); }
    @Override protected void m_168797_(NarrationElementOutput narration) { narration.m_169146_(NarratedElementType.TITLE, m_6035_()); }
}
