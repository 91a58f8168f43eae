/*
 * Draws a horizontal HUD strip made of a rotating toggle, one slot per mapping from HudData and a
 * settings slot, and maps mouse points back onto that strip. layout derives every position from
 * HudData's fractional position, the screen size and an expand factor, and is rebuilt on each call
 * instead of being cached. The in-game render, the editor preview, hit testing and the position
 * helpers all share that layout. A HUD scale is applied around the collapsed toggle's centre, so
 * scalePoint and unscalePoint convert between screen points and unscaled layout points about that
 * same centre. movePosition clamps a dragged toggle point and stores it back as fractions through
 * HudData.setHudPosition.
 */
package com.mivinor.hudmenu.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Holds only static members and keeps no state of its own; every value it uses is read from
 * HudData, HudMenuClient or the game client at call time.
 */
public final class HudOverlay {
    /**
     * Side of the toggle and each slot square in unscaled units; it is also the minimum width of a
     * key badge.
     */
    private static final int SIZE = 20;
    /**
     * Spacing between slots and between the toggle and the strip; icons are inset by half of it on
     * each side.
     */
    private static final int GAP = 4;
    private static final int MARGIN = 0;
    /**
     * Height of a key badge, and the vertical margin clampY reserves on whichever side badges are
     * drawn.
     */
    private static final int TOP = 16;
    /**
     * These textures are drawn from their full 200 by 200 region scaled down to the slot size.
     */
    private static final ResourceLocation TOGGLE_TEXTURE = ResourceLocation.fromNamespaceAndPath("hudmenu", "textures/gui/toggle.png");
    private static final ResourceLocation SETTINGS_TEXTURE = ResourceLocation.fromNamespaceAndPath("hudmenu", "textures/gui/settings.png");
    /**
     * Keycap sheet of 32 by 32 whose two TOP-high rows give the normal and hovered badge.
     */
    private static final ResourceLocation KEYCAP_TEXTURE = ResourceLocation.fromNamespaceAndPath("hudmenu", "textures/gui/keycap.png");

    private HudOverlay() {
    }

    /**
     * Renders the in-game strip using only visible mappings, with the toggle and slots animated by
     * the collapse progress from HudMenuClient.
     */
    public static void render(GuiGraphics graphics) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Returns early under three client-state conditions, the last of them being when f_91073_
        // is null.
        if (minecraft.f_91066_.f_92062_ || minecraft.f_91080_ != null || minecraft.f_91073_ == null) {
            return;
        }

        // expand is 1 when fully open and 0 when collapsed, the inverse of the collapse progress.
        float expand = 1.0F - HudMenuClient.collapseProgress();
        Layout layout = layout(graphics.m_280182_(), graphics.m_280206_(), expand, true);
        // Hover is only computed while Alt is held, so highlighted badges and tooltips appear only
        // then.
        Hit scrollHover = HudMenuClient.isAltHeld() ? hitTest(currentMouseX(), currentMouseY()) : null;
        // Below an expand of 0.04 the strip is treated as closed, and badges are dropped along
        // with the slots.
        boolean badges = expand >= 0.04F && HudData.keyBadgePosition() != HudData.KeyBadgePosition.HIDDEN;

        pushHudScale(graphics, true);

        // The toggle rotates with the collapse progress, not with expand, so it turns half a
        // revolution as the strip closes.
        drawToggle(graphics, layout.toggleX(), layout.y(), HudMenuClient.collapseProgress(), true, scrollHover != null && scrollHover.type() == HitType.TOGGLE);

        if (expand >= 0.04F) {
            List<Slot> slots = layout.slots();
            for (int i = 0; i < slots.size(); i++) {
                Slot slot = slots.get(i);
                int x = slot.x();
                int y = slot.y();
                if (slot.visible() && slot.settings()) {
                    drawSettings(graphics, x, y, badges, scrollHover != null && scrollHover.type() == HitType.SETTINGS);
                } else if (slot.visible()) {
                    // A slot counts as selected only while scroll selection is active and its
                    // mapping name equals the selected one.
                    boolean selected = HudMenuClient.isScrollSelecting() && slot.mappingName().equals(HudMenuClient.scrollSelectionMapping());
                    drawMapping(graphics, x, y, slot.mappingName(), badges, scrollHover != null && scrollHover.type() == HitType.MAPPING && scrollHover.mappingName().equals(slot.mappingName()), selected ? HudMenuClient.scrollSelectionScale() : 1.0F);
                    if (selected) {
                        // Marks the selected slot with an opaque white call over its SIZE square,
                        // drawn after the icon so it stays on top.
                        graphics.m_280637_(x, y, SIZE, SIZE, 0xffffffff);
                    }
                }
            }
        }

        // The tooltip is drawn after the scale is popped so its text keeps normal size; with no
        // hover it falls back to the scroll-selected slot.
        popHudScale(graphics);
        renderHoverTooltip(graphics, scrollHover != null ? scrollHover : scrollSelectionHit(layout));
    }

    /**
     * Draws the editor preview from all mappings at a fixed expand of 0 or 1 with no animation,
     * and every badge shows the hovered style while the preview is hovered or dragged.
     */
    public static void renderPreview(GuiGraphics graphics, int mouseX, int mouseY, boolean dragging, boolean collapsed) {
        Layout layout = layout(graphics.m_280182_(), graphics.m_280206_(), collapsed ? 0.0F : 1.0F, false);
        boolean hovered = previewContains(mouseX, mouseY, collapsed);
        pushHudScale(graphics, false);
        drawToggle(graphics, layout.toggleX(), layout.y(), collapsed ? 1.0F : 0.0F, true, hovered || dragging);
        if (!collapsed) {
            for (Slot slot : layout.slots()) {
                if (!slot.visible()) {
                    continue;
                }
                if (slot.settings()) {
                    drawSettings(graphics, slot.x(), slot.y(), true, hovered || dragging);
                } else {
                    drawMapping(graphics, slot.x(), slot.y(), slot.mappingName(), true, hovered || dragging, 1.0F);
                }
            }
        }
        popHudScale(graphics);
    }

    public static boolean previewToggleContains(double mouseX, double mouseY) {
        return previewToggleContains(mouseX, mouseY, false);
    }

    /**
     * Tests the toggle square after undoing the HUD scale, using the same fixed expand as the
     * preview.
     */
    public static boolean previewToggleContains(double mouseX, double mouseY, boolean collapsed) {
        double[] point = unscalePoint(mouseX, mouseY, false);
        Window window = Minecraft.m_91087_().m_91268_();
        Layout layout = layout(window.m_85445_(), window.m_85446_(), collapsed ? 0.0F : 1.0F, false);
        return inside(point[0], point[1], layout.toggleX(), layout.y(), SIZE, SIZE);
    }

    /**
     * Returns the element under a mouse point given in screen units, checking the toggle before
     * any slot; the result holds unscaled slot coordinates.
     */
    public static Hit hitTest(double mouseX, double mouseY) {
        Window window = Minecraft.m_91087_().m_91268_();
        double[] point = unscalePoint(mouseX, mouseY, true);
        Layout layout = layout(window.m_85445_(), window.m_85446_(), 1.0F - HudMenuClient.collapseProgress(), true);
        if (inside(point[0], point[1], layout.toggleX(), layout.y(), SIZE, SIZE)) {
            return new Hit(HitType.TOGGLE, "", layout.toggleX(), layout.y());
        }
        float showProgress = 1.0F - HudMenuClient.collapseProgress();
        // Slots stop reacting once the strip is less than 45 percent open, even while some are
        // still drawn.
        if (showProgress < 0.45F) {
            return null;
        }
        for (Slot slot : layout.slots()) {
            if (slot.visible() && inside(point[0], point[1], slot.x(), slot.y(), SIZE, SIZE)) {
                return new Hit(slot.settings() ? HitType.SETTINGS : HitType.MAPPING, slot.mappingName(), slot.x(), slot.y());
            }
        }
        return null;
    }

    public static boolean previewContains(double mouseX, double mouseY) {
        return previewContains(mouseX, mouseY, false);
    }

    /**
     * Uses a padded box around the whole preview so it can be grabbed near its edges. For example,
     * with a layout y of 40 it spans from 24 to 68 vertically, and 18 units beyond left and right.
     */
    public static boolean previewContains(double mouseX, double mouseY, boolean collapsed) {
        Window window = Minecraft.m_91087_().m_91268_();
        double[] point = unscalePoint(mouseX, mouseY, false);
        Layout layout = layout(window.m_85445_(), window.m_85446_(), collapsed ? 0.0F : 1.0F, false);
        int left = layout.left() - 18;
        int right = layout.right() + 18;
        int top = layout.y() - TOP;
        int bottom = layout.y() + SIZE + 2 * GAP;
        return inside(point[0], point[1], left, top, right - left, bottom - top);
    }

    public static Position currentPosition() {
        return previewPosition(false);
    }

    /**
     * Converts the unscaled layout anchors to screen units and rounds them, so the editor sees
     * where the scaled strip actually appears.
     */
    public static Position previewPosition(boolean collapsed) {
        Window window = Minecraft.m_91087_().m_91268_();
        Layout layout = layout(window.m_85445_(), window.m_85446_(), collapsed ? 0.0F : 1.0F, false);
        double[] toggle = scalePoint(layout.toggleX(), layout.y(), false);
        double[] left = scalePoint(layout.left(), layout.y(), false);
        double[] right = scalePoint(layout.right(), layout.y(), false);
        return new Position((int) Math.round(toggle[0]), (int) Math.round(toggle[1]), (int) Math.round(left[0]), (int) Math.round(right[0]));
    }

    public static Position movePosition(double toggleX, double y) {
        return movePosition(toggleX, y, true);
    }

    /**
     * Takes the dragged toggle point in screen units and stores the matching collapsed position,
     * the point that HudData keeps. When the preview is expanded the toggle sits GAP plus strip
     * away from that position, so the offset is removed using the side the HUD was on before the
     * move. For example, on the left side with a strip of 68, a toggle dropped at 200 gives a
     * stored x of 128.
     */
    public static Position movePosition(double toggleX, double y, boolean collapsedPreview) {
        Window window = Minecraft.m_91087_().m_91268_();
        int screenWidth = window.m_85445_();
        int screenHeight = window.m_85446_();
        int strip = stripWidth(rawSlots(false));
        boolean beforeLeftSide = HudData.hudX() < 0.5F;
        double[] point = unscalePoint(toggleX, y, false);
        int newX = (int) Math.round(point[0]);
        int newY = (int) Math.round(point[1]);
        if (!collapsedPreview) {
            newX += beforeLeftSide ? -(GAP + strip) : GAP + strip;
        }
        // The side is decided again from the new point, so dragging past the middle flips which
        // way the strip opens.
        boolean newLeftSide = newX < screenWidth / 2.0;
        int clampedX = clampToggleX(newX, screenWidth, newLeftSide, strip);
        int clampedYPosition = clampY(newY, screenHeight);
        // Stores fractions of the screen size so the position follows window resizes.
        HudData.setHudPosition((float) clampedX / screenWidth, (float) clampedYPosition / screenHeight);
        return currentPosition();
    }

    /**
     * Builds the strip for one expand value. The collapsed toggle position comes from HudData, and
     * the expanded toggle sits past the strip on the side away from the nearer edge. The toggle
     * and each slot are eased between those two points.
     */
    private static Layout layout(int screenWidth, int screenHeight, float expand, boolean visibleOnly) {
        List<Slot> rawSlots = rawSlots(visibleOnly);
        int strip = stripWidth(rawSlots);
        boolean leftSide = HudData.hudX() < 0.5F;

        int desiredCollapsedX = Math.round(HudData.hudX() * screenWidth);
        // For example, with a width of 400 and hudX of 0.1, the left side is used and x starts at
        // 40. With two unbadged mappings the strip is 68 wide, so the clamp allows up to 308 and
        // keeps 40.
        int collapsedX = clampToggleX(desiredCollapsedX, screenWidth, leftSide, strip);
        int desiredTargetX = leftSide
                ? collapsedX + GAP + strip
                : collapsedX - GAP - strip;
        // Continuing the example, the target is 40 plus 4 plus 68, giving 112; at full expand the
        // slots sit at 40, 64 and 88.
        int targetX = Math.max(MARGIN, Math.min(screenWidth - MARGIN - SIZE, desiredTargetX));
        float eased = smooth(expand);
        int toggleX = Math.round(collapsedX + (targetX - collapsedX) * eased);
        int y = clampY(Math.round(HudData.hudY() * screenHeight), screenHeight);

        List<Slot> result = new ArrayList<>();
        // On the left the strip starts where the collapsed toggle is; on the right it ends at the
        // collapsed toggle's right edge.
        int startX = leftSide ? collapsedX : collapsedX + SIZE - strip;
        int cursor = startX;
        boolean cascade = true;
        for (int i = 0; i < rawSlots.size(); i++) {
            Slot raw = rawSlots.get(i);
            int width = slotWidth(raw);
            // Centres the SIZE square inside a slot that may be widened by its badge.
            int desiredX = cursor + (width - SIZE) / 2;
            // Staggers the slots. Slot i starts moving once expand passes 0.08i/1.72 and arrives
            // at (1 + 0.08i)/1.72, so slot 0 finishes near 0.58 of expand and slot 5 near 0.81.
            float delayed = Math.max(0.0F, Math.min(1.0F, expand * 1.72F - i * 0.08F));
            float slotEase = smooth(delayed);
            int x = Math.round(collapsedX + (desiredX - collapsedX) * slotEase);
            // A slot is shown only while every earlier slot is shown and it does not overlap one of them
            boolean visible = cascade && expand >= 0.12F && slotEase >= 0.52F;
            if (visible) {
                for (Slot previous : result) {
                    // Slots start from the same collapsed x, so while they move they can overlap a
                    // shown neighbour; an overlapping slot is hidden.
                    if (previous.visible() && Math.abs(x - previous.x()) < SIZE + GAP) {
                        visible = false;
                        break;
                    }
                }
            }
            if (!visible) {
                // Once one slot is hidden, every later slot stays hidden during this pass.
                cascade = false;
            }
            result.add(new Slot(raw.mappingName(), raw.settings(), x, y, visible));
            // The cursor advances by full slot widths even for hidden slots, so final positions do
            // not depend on visibility.
            cursor += width + GAP;
        }
        // The bounds cover the collapsed toggle, the expanded toggle and the whole strip, which
        // previewContains pads further.
        int left = Math.min(Math.min(collapsedX, targetX), startX);
        int right = Math.max(Math.max(collapsedX + SIZE, targetX + SIZE), startX + strip);
        return new Layout(toggleX, y, leftSide, left, right, result);
    }

    /**
     * Keeps room for the toggle plus GAP plus strip on the side the strip opens toward. If the
     * screen is too narrow for that, for example a width of 80 with a strip of 68 giving a maximum
     * of -12, it only keeps the toggle itself on screen.
     */
    private static int clampToggleX(int desiredX, int screenWidth, boolean leftSide, int strip) {
        int min = leftSide ? MARGIN : MARGIN + GAP + strip;
        int max = leftSide
                ? screenWidth - MARGIN - SIZE - GAP - strip
                : screenWidth - MARGIN - SIZE;
        if (max < min) {
            return Math.max(MARGIN, Math.min(screenWidth - MARGIN - SIZE, desiredX));
        }
        return Math.max(min, Math.min(max, desiredX));
    }

    /**
     * Reserves TOP on the side where badges are drawn and GAP on the other; on a screen too short
     * for both, the top margin wins.
     */
    private static int clampY(int desiredY, int screenHeight) {
        int topMargin = HudData.keyBadgePosition() == HudData.KeyBadgePosition.ABOVE ? TOP : GAP;
        int bottomMargin = HudData.keyBadgePosition() == HudData.KeyBadgePosition.BELOW ? TOP : GAP;
        int max = Math.max(topMargin, screenHeight - SIZE - bottomMargin);
        return Math.max(topMargin, Math.min(max, desiredY));
    }

    /**
     * Smoothstep curve 3x squared minus 2x cubed on a clamped input; for example 0.25 maps to
     * 0.15625 and 0.5 stays 0.5.
     */
    private static float smooth(float value) {
        float x = Math.max(0.0F, Math.min(1.0F, value));
        return x * x * (3.0F - 2.0F * x);
    }

    private static int stripWidth(List<Slot> slots) {
        // Adds GAP between neighbours, not after the last one; an empty list gives 0, but rawSlots
        // always adds the settings slot.
        int width = Math.max(0, slots.size() - 1) * GAP;
        for (Slot slot : slots) {
            width += slotWidth(slot);
        }
        return width;
    }

    /**
     * Lists the mappings in HudData order with the settings slot always last under an empty name;
     * x, y and visibility are placeholders that layout replaces.
     */
    private static List<Slot> rawSlots(boolean visibleOnly) {
        List<Slot> slots = new ArrayList<>();
        for (String mappingName : visibleOnly ? HudData.visibleHudMappings() : HudData.hudMappings()) {
            slots.add(new Slot(mappingName, false, 0, TOP, false));
        }
        slots.add(new Slot("", true, 0, TOP, false));
        return slots;
    }

    /**
     * The width matches what the draw methods do: a badge is drawn only when badges are enabled
     * and m_90862_ is false on the mapping, and only then can it widen the slot.
     */
    private static int slotWidth(Slot slot) {
        if (HudData.keyBadgePosition() == HudData.KeyBadgePosition.HIDDEN) {
            return SIZE;
        }
        if (slot.settings()) {
            return HudMenuClient.editorKeyMapping().m_90862_() ? SIZE : keyBadgeWidth(HudMenuClient.editorKeyLabel());
        }
        KeyMapping mapping = HudData.mapping(slot.mappingName());
        // An unknown mapping name gets a plain slot and no badge.
        if (mapping == null || mapping.m_90862_()) {
            return SIZE;
        }
        return keyBadgeWidth(HudData.keyLabel(mapping));
    }

    /**
     * Rotates about the toggle's centre by 180 degrees times collapseProgress, inside its own pose
     * pair so later drawing is not rotated.
     */
    private static void drawToggle(GuiGraphics graphics, int x, int y, float collapseProgress, boolean badge, boolean hovered) {
        int cx = x + SIZE / 2;
        int cy = y + SIZE / 2;
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(cx, cy, 0.0F);
        pose.m_252781_(Axis.f_252403_.m_252977_(180.0F * collapseProgress));
        graphics.m_280411_(TOGGLE_TEXTURE, -SIZE / 2, -SIZE / 2, SIZE, SIZE, 0.0F, 0.0F, 200, 200, 200, 200);
        pose.m_85849_();
        if (badge && HudData.keyBadgePosition() != HudData.KeyBadgePosition.HIDDEN && !HudMenuClient.toggleKeyMapping().m_90862_()) {
            drawKeyBadge(graphics, x, y, HudMenuClient.toggleKeyLabel(), hovered);
        }
    }

    private static void drawSettings(GuiGraphics graphics, int x, int y, boolean badge, boolean hovered) {
        int margin = GAP / 2;
        // The settings icon is inset by GAP/2 on each side, so it fills 16 of the 20 units.
        graphics.m_280411_(SETTINGS_TEXTURE, x + margin, y + margin, SIZE - GAP, SIZE - GAP, 0.0F, 0.0F, 200, 200, 200, 200);
        if (badge && HudData.keyBadgePosition() != HudData.KeyBadgePosition.HIDDEN && !HudMenuClient.editorKeyMapping().m_90862_()) {
            drawKeyBadge(graphics, x, y, HudMenuClient.editorKeyLabel(), hovered);
        }
    }

    /**
     * Picks the icon source from the prefix of the HudData icon string, and draws "?" when the
     * prefix is unknown or the source gives nothing. The icon is scaled around the slot centre,
     * which enlarges the scroll-selected slot.
     */
    private static void drawMapping(GuiGraphics graphics, int x, int y, String mappingName, boolean badge, boolean hovered, float iconScale) {
        String mappingIcon = HudData.iconFor(mappingName);
        int margin = GAP / 2;
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(x + SIZE / 2.0f, y + SIZE / 2.0f, 0.0f);
        pose.m_85841_(iconScale, iconScale, 1.0f);
        pose.m_252880_(-(x + SIZE / 2.0f), -(y + SIZE / 2.0f), 0.0f);
        if (mappingIcon.startsWith("item:")) {
            ItemStack stack = HudData.itemStack(mappingIcon);
            if (!stack.m_41619_()) {
                graphics.m_280203_(stack, x + margin, y + margin);
            } else {
                drawMissing(graphics, x, y);
            }
        } else if (mappingIcon.startsWith("file:")) {
            ResourceLocation texture = IconTextures.textureFor(mappingIcon);
            if (texture != null) {
                drawTexture(graphics, texture, x + margin, y + margin, SIZE - GAP, IconTextures.sizeFor(mappingIcon));
            } else {
                drawMissing(graphics, x, y);
            }
        } else if (mappingIcon.startsWith("resource:")) {
            ResourceLocation texture = HudData.resourceLocation(mappingIcon);
            if (texture != null) {
                drawTexture(graphics, texture, x + margin, y + margin, SIZE - GAP, HudData.resourceTextureSize(texture));
            } else {
                drawMissing(graphics, x, y);
            }
        } else {
            drawMissing(graphics, x, y);
        }
        // The badge is drawn after this pop, so the selection scale enlarges only the icon.
        pose.m_85849_();

        KeyMapping mapping = HudData.mapping(mappingName);
        if (badge && HudData.keyBadgePosition() != HudData.KeyBadgePosition.HIDDEN && mapping != null && !mapping.m_90862_()) {
            drawKeyBadge(graphics, x, y, HudData.keyLabel(mapping), hovered);
        }
    }

    private static void drawKeyBadge(GuiGraphics graphics, int x, int y, String label, boolean hovered) {
        int width = keyBadgeWidth(label);
        int badgeX = x + (SIZE - width) / 2;
        // Below, the badge overlaps the slot by one unit; above, it ends one unit inside the
        // slot's top edge.
        int badgeY = HudData.keyBadgePosition() == HudData.KeyBadgePosition.BELOW ? y + SIZE - 1 : y - TOP + 1;
        // The hovered state samples the second TOP-high row of the keycap sheet.
        graphics.m_280411_(KEYCAP_TEXTURE, badgeX, badgeY, width, TOP, 0.0F, hovered ? TOP : 0.0F, 32, TOP, 32, 32);
        drawCenteredSingleLine(graphics, label, badgeX + width / 2, badgeY + 4, 0xfff5f7f6);
    }

    private static int keyBadgeWidth(String label) {
        // Six units of padding around the measured label text, but never narrower than a slot.
        return Math.max(SIZE, Minecraft.m_91087_().f_91062_.m_92895_(label) + 6);
    }

    private static void drawMissing(GuiGraphics graphics, int x, int y) {
        drawCenteredSingleLine(graphics, "?", x + SIZE / 2, y + 4, 0xfff5f7f6);
    }

    /**
     * Fits the texture inside a max by max square while keeping its aspect ratio, and centres it
     * there. For example, 64 by 32 into 16 uses a scale of 0.25, giving 16 by 8 shifted down by 4.
     * A null size draws nothing.
     */
    private static void drawTexture(GuiGraphics graphics, ResourceLocation texture, int x, int y, int max, HudData.TextureSize size) {
        if (size == null) {
            return;
        }
        float scale = Math.min(max / (float) size.width(), max / (float) size.height());
        int width = Math.max(1, Math.round(size.width() * scale));
        int height = Math.max(1, Math.round(size.height() * scale));
        graphics.m_280411_(texture, x + (max - width) / 2, y + (max - height) / 2, width, height, 0.0F, 0.0F, size.width(), size.height(), size.width(), size.height());
    }

    private static void drawCenteredSingleLine(GuiGraphics graphics, String text, int centerX, int y, int color) {
        Font font = Minecraft.m_91087_().f_91062_;
        graphics.m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, false);
    }

    /**
     * Both edges count as inside, so a hit area spans width plus one units.
     */
    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    private static String mappingLabel(String mappingName) {
        KeyMapping mapping = HudData.mapping(mappingName);
        // Falls back to the raw mapping name when HudData has no mapping for it.
        return mapping == null ? mappingName : HudData.displayName(mapping);
    }

    private static void renderHoverTooltip(GuiGraphics graphics, Hit hit) {
        // The scroll-selection fallback passed by render is also shown only while Alt is held.
        if (!HudData.showHoverTooltips() || !HudMenuClient.isAltHeld() || hit == null) {
            return;
        }
        Component label = switch (hit.type()) {
            case TOGGLE -> Component.m_237115_("hudmenu.toggle");
            case SETTINGS -> Component.m_237115_("hudmenu.settings");
            case MAPPING -> Component.m_237113_(mappingLabel(hit.mappingName()));
        };
        drawHudTooltip(graphics, label, (int) currentMouseX(), (int) currentMouseY());
    }

    private static void drawHudTooltip(GuiGraphics graphics, Component label, int mouseX, int mouseY) {
        Font font = Minecraft.m_91087_().f_91062_;
        int maxWidth = Math.max(SIZE, graphics.m_280182_() - 24);
        String full = label.getString();
        // Too-long labels are cut to fit with "..." appended, keeping at least 10 units of text.
        String text = font.m_92895_(full) <= maxWidth ? full : font.m_92834_(full, Math.max(10, maxWidth - font.m_92895_("..."))) + "...";
        int width = font.m_92895_(text);
        int height = font.f_92710_;
        int tooltipWidth = width + 8;
        int tooltipHeight = height + 6;
        int x = mouseX + 12;
        // Flips to the left of the cursor when the right side would overflow, then clamps 4 units
        // from every screen edge.
        if (x + tooltipWidth > graphics.m_280182_() - 4) {
            x = mouseX - tooltipWidth - 12;
        }
        x = Math.max(4, Math.min(graphics.m_280182_() - tooltipWidth - 4, x));
        int y = Math.max(4, Math.min(graphics.m_280206_() - tooltipHeight - 4, mouseY - 12));
        graphics.m_280168_().m_85836_();
        // Pushes the tooltip forward in depth so it draws over the HUD and items drawn earlier.
        graphics.m_280168_().m_252880_(0.0F, 0.0F, 400.0F);
        // A one-unit frame is filled first, then the body is filled over it.
        graphics.m_280509_(x - 1, y - 1, x + tooltipWidth + 1, y + tooltipHeight + 1, 0xff505050);
        graphics.m_280509_(x, y, x + tooltipWidth, y + tooltipHeight, 0xf0100010);
        graphics.m_280056_(font, text, x + 4, y + 3, 0xfff5f7f6, false);
        graphics.m_280168_().m_85849_();
    }

    /**
     * Finds the visible slot for the scroll-selected mapping, so its tooltip can show without
     * hovering; it returns null if that slot is hidden.
     */
    private static Hit scrollSelectionHit(Layout layout) {
        if (!HudMenuClient.isScrollSelecting()) {
            return null;
        }
        String mappingName = HudMenuClient.scrollSelectionMapping();
        if (mappingName.isEmpty()) {
            return null;
        }
        for (Slot slot : layout.slots()) {
            if (slot.visible() && !slot.settings() && slot.mappingName().equals(mappingName)) {
                return new Hit(HitType.MAPPING, mappingName, slot.x(), slot.y());
            }
        }
        return null;
    }

    private static double currentMouseX() {
        Minecraft minecraft = Minecraft.m_91087_();
        Window window = minecraft.m_91268_();
        // Converts the mouse x into the units layout uses, by the ratio of m_85445_, the width
        // layout receives, to m_85443_.
        return minecraft.f_91067_.m_91589_() * window.m_85445_() / window.m_85443_();
    }

    private static double currentMouseY() {
        Minecraft minecraft = Minecraft.m_91087_();
        Window window = minecraft.m_91268_();
        return minecraft.f_91067_.m_91594_() * window.m_85446_() / window.m_85444_();
    }

    /**
     * Scales the HUD around the collapsed toggle's centre, so the toggle stays in place while the
     * strip grows or shrinks. Near a scale of 1 it pushes nothing.
     */
    private static void pushHudScale(GuiGraphics graphics, boolean visibleOnly) {
        float scale = HudData.hudScale();
        if (Math.abs(scale - 1.0F) < 0.001F) {
            return;
        }
        Window window = Minecraft.m_91087_().m_91268_();
        Layout collapsed = layout(window.m_85445_(), window.m_85446_(), 0.0F, visibleOnly);
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(collapsed.toggleX() + SIZE / 2.0f, collapsed.y() + SIZE / 2.0f, 0.0f);
        pose.m_85841_(scale, scale, 1.0f);
        pose.m_252880_(-(collapsed.toggleX() + SIZE / 2.0f), -(collapsed.y() + SIZE / 2.0f), 0.0f);
    }

    /**
     * Repeats the same near-1 test as pushHudScale, so a pop happens only when a push did.
     */
    private static void popHudScale(GuiGraphics graphics) {
        if (Math.abs(HudData.hudScale() - 1.0F) < 0.001F) {
            return;
        }
        graphics.m_280168_().m_85849_();
    }

    /**
     * Maps an unscaled layout point to screen units about the collapsed toggle's centre; at a
     * scale of 1 the formula returns the point unchanged.
     */
    private static double[] scalePoint(double x, double y, boolean visibleOnly) {
        float scale = HudData.hudScale();
        Window window = Minecraft.m_91087_().m_91268_();
        Layout collapsed = layout(window.m_85445_(), window.m_85446_(), 0.0F, visibleOnly);
        double cx = collapsed.toggleX() + SIZE / 2.0;
        double cy = collapsed.y() + SIZE / 2.0;
        return new double[]{cx + (x - cx) * scale, cy + (y - cy) * scale};
    }

    /**
     * Inverse of scalePoint. For example, with a scale of 2 and a centre at 50, a screen x of 70
     * maps back to 60.
     */
    private static double[] unscalePoint(double x, double y, boolean visibleOnly) {
        float scale = HudData.hudScale();
        if (Math.abs(scale - 1.0F) < 0.001F) {
            return new double[]{x, y};
        }
        Window window = Minecraft.m_91087_().m_91268_();
        Layout collapsed = layout(window.m_85445_(), window.m_85446_(), 0.0F, visibleOnly);
        double cx = collapsed.toggleX() + SIZE / 2.0;
        double cy = collapsed.y() + SIZE / 2.0;
        return new double[]{cx + (x - cx) / scale, cy + (y - cy) / scale};
    }

    public enum HitType {
        TOGGLE,
        SETTINGS,
        MAPPING
    }

    /**
     * Carries the unscaled top-left of the element that was hit; mappingName is empty for the
     * toggle and the settings slot.
     */
    public record Hit(HitType type, String mappingName, int x, int y) {
    }

    /**
     * Screen-unit anchors after scaling: the toggle's top-left, plus the left and right x of the
     * strip's full span.
     */
    public record Position(int toggleX, int y, int left, int right) {
    }

    private record Slot(String mappingName, boolean settings, int x, int y, boolean visible) {
    }

    /**
     * left and right bound the collapsed toggle, the expanded toggle and the strip in unscaled
     * units.
     */
    private record Layout(int toggleX, int y, boolean leftSide, int left, int right, List<Slot> slots) {
    }
}
