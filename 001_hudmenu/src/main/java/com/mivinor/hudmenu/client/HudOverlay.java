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

public final class HudOverlay {
    private static final int SIZE = 20;
    private static final int GAP = 4;
    private static final int MARGIN = 0;
    private static final int TOP = 16;
    private static final ResourceLocation TOGGLE_TEXTURE = ResourceLocation.fromNamespaceAndPath("hudmenu", "textures/gui/toggle.png");
    private static final ResourceLocation SETTINGS_TEXTURE = ResourceLocation.fromNamespaceAndPath("hudmenu", "textures/gui/settings.png");
    private static final ResourceLocation KEYCAP_TEXTURE = ResourceLocation.fromNamespaceAndPath("hudmenu", "textures/gui/keycap.png");

    private HudOverlay() {
    }

    public static void render(GuiGraphics graphics) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91066_.f_92062_ || minecraft.f_91080_ != null || minecraft.f_91073_ == null) {
            return;
        }

        float openProgress = 1.0F - HudMenuClient.collapseProgress();
        Layout layout = layout(graphics.m_280182_(), graphics.m_280206_(), openProgress);
        // Hit-testing works on unscaled points, so it runs before the pose is scaled. The tooltip
        // is drawn after the pop, at the real cursor size.
        Hit hitBeforeScale = HudMenuClient.isAltHeld() ? hitTest(currentMouseX(), currentMouseY()) : null;
        boolean showKeyBadges = openProgress >= 0.04F;

        pushHudScale(graphics);
        drawToggle(graphics, layout.toggleX(), layout.y(), HudMenuClient.collapseProgress(), true, hitBeforeScale != null && hitBeforeScale.type() == HitType.TOGGLE);

        if (openProgress >= 0.04F) {
            List<Slot> slots = layout.slots();
            for (int index = 0; index < slots.size(); index++) {
                Slot slot = slots.get(index);
                int x = slot.x();
                int y = slot.y();
                if (!slot.visible()) {
                    continue;
                }
                if (slot.settings()) {
                    drawSettings(graphics, x, y, showKeyBadges, hitBeforeScale != null && hitBeforeScale.type() == HitType.SETTINGS);
                } else {
                    boolean scrollSelected = HudMenuClient.isScrollSelecting()
                            && slot.mappingName().equals(HudMenuClient.scrollSelectionMapping());
                    drawMapping(graphics, x, y, slot.mappingName(), showKeyBadges, hitBeforeScale != null
                            && hitBeforeScale.type() == HitType.MAPPING && hitBeforeScale.mappingName().equals(slot.mappingName()), scrollSelected ? HudMenuClient.scrollSelectionScale() : 1.0F);
                    if (scrollSelected) {
                        graphics.m_280637_(x, y, SIZE, SIZE, -1);
                    }
                }
            }
        }
        popHudScale(graphics);
        renderHoverTooltip(graphics, hitBeforeScale != null ? hitBeforeScale : scrollSelectionHit(layout));
    }

    public static void renderPreview(GuiGraphics graphics, int mouseX, int mouseY, boolean dragging, boolean collapsed) {
        Layout layout = layout(graphics.m_280182_(), graphics.m_280206_(), collapsed ? 0.0F : 1.0F);
        boolean hovered = previewContains(mouseX, mouseY, collapsed);

        pushHudScale(graphics);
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

    public static boolean previewToggleContains(double mouseX, double mouseY, boolean collapsed) {
        double[] point = unscalePoint(mouseX, mouseY);
        Window window = Minecraft.m_91087_().m_91268_();
        Layout layout = layout(window.m_85445_(), window.m_85446_(), collapsed ? 0.0F : 1.0F);
        return inside(point[0], point[1], layout.toggleX(), layout.y(), SIZE, SIZE);
    }

    public static Hit hitTest(double mouseX, double mouseY) {
        Window window = Minecraft.m_91087_().m_91268_();
        double[] point = unscalePoint(mouseX, mouseY);
        Layout layout = layout(window.m_85445_(), window.m_85446_(), 1.0F - HudMenuClient.collapseProgress());
        // The toggle is checked first, so it wins where it overlaps a slot.
        if (inside(point[0], point[1], layout.toggleX(), layout.y(), SIZE, SIZE)) {
            return new Hit(HitType.TOGGLE, "", layout.toggleX(), layout.y());
        }
        // Slots cannot be clicked until the menu is at least 45% open; the toggle always can.
        if ((1.0F - HudMenuClient.collapseProgress()) < 0.45F) {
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

    public static boolean previewContains(double mouseX, double mouseY, boolean collapsed) {
        Window window = Minecraft.m_91087_().m_91268_();
        double[] point = unscalePoint(mouseX, mouseY);
        Layout layout = layout(window.m_85445_(), window.m_85446_(), collapsed ? 0.0F : 1.0F);
        // Padded hit box: 18 on either side, 16 above to cover the key badges drawn 15 over the
        // row, 8 below.
        int left = layout.left() - 18;
        int right = layout.right() + 18;
        int top = layout.y() - 16;
        int bottom = layout.y() + SIZE + 8;
        return inside(point[0], point[1], left, top, right - left, bottom - top);
    }

    public static Position currentPosition() {
        return previewPosition(false);
    }

    public static Position previewPosition(boolean collapsed) {
        Window window = Minecraft.m_91087_().m_91268_();
        Layout layout = layout(window.m_85445_(), window.m_85446_(), collapsed ? 0.0F : 1.0F);
        // Returned in screen space, with the HUD scale applied, unlike the internal layout.
        double[] toggle = scalePoint(layout.toggleX(), layout.y());
        double[] left = scalePoint(layout.left(), layout.y());
        double[] right = scalePoint(layout.right(), layout.y());
        return new Position((int) Math.round(toggle[0]), (int) Math.round(toggle[1]),
                (int) Math.round(left[0]), (int) Math.round(right[0]));
    }

    public static Position movePosition(double toggleX, double y) {
        return movePosition(toggleX, y, true);
    }

    public static Position movePosition(double toggleX, double y, boolean collapsedPreview) {
        Window window = Minecraft.m_91087_().m_91268_();
        int width = window.m_85445_();
        int height = window.m_85446_();
        int itemStrip = stripWidth(rawSlots());
        boolean currentLeft = HudData.hudX() < 0.5F;

        // When the open preview is dragged, the point is the expanded toggle. It is moved back by
        // GAP + strip, toward the side the HUD is on now, to get the collapsed anchor. The side is
        // then picked again from that anchor compared with the screen centre.
        double[] unscaled = unscalePoint(toggleX, y);
        int anchorX = (int) Math.round(unscaled[0]);
        int logicalY = (int) Math.round(unscaled[1]);
        if (!collapsedPreview) {
            anchorX += currentLeft ? -(GAP + itemStrip) : GAP + itemStrip;
        }
        boolean leftSide = anchorX < width / 2.0;
        int clampedX = clampToggleX(anchorX, width, leftSide, itemStrip);
        int clampedY = Math.max(TOP, Math.min(Math.max(TOP, height - SIZE - GAP), logicalY));
        // Stored as fractions of the window size, so the position keeps up with window resizes.
        HudData.setHudPosition((float) clampedX / width, (float) clampedY / height);
        return currentPosition();
    }

    /**
     * Rebuilds the slot list on every call, so callers may keep the returned slots without
     * copying. Expand runs from 0 (collapsed) to 1 (open); the toggle slides from its collapsed
     * spot to past the end of the strip while the slots fan out from under it.
     */
    private static Layout layout(int width, int height, float expand) {
        List<Slot> slots = rawSlots();
        int itemStrip = stripWidth(slots);
        boolean leftSide = HudData.hudX() < 0.5F;

        int collapsedToggleX = clampToggleX(Math.round((float) width * HudData.hudX()), width, leftSide, itemStrip);
        int expandedToggleX = leftSide ? collapsedToggleX + GAP + itemStrip : collapsedToggleX - GAP - itemStrip;
        expandedToggleX = Math.max(MARGIN, Math.min(width - MARGIN - SIZE, expandedToggleX));
        float easedExpand = smooth(expand);
        int toggleX = Math.round(collapsedToggleX + (expandedToggleX - collapsedToggleX) * easedExpand);
        // The inner Math.max keeps the upper bound from falling below TOP on very short windows,
        // where height - SIZE - GAP < TOP.
        int y = Math.max(TOP, Math.min(Math.max(TOP, height - SIZE - GAP), Math.round((float) height * HudData.hudY())));
        // On the right side the strip ends at the collapsed toggle's right edge and extends
        // leftward from there.
        int slotFullStartX = leftSide ? collapsedToggleX : collapsedToggleX + SIZE - itemStrip;
        int slotX = slotFullStartX;
        boolean sequenceOpen = true;

        for (int i = 0; i < slots.size(); i++) {
            Slot original = slots.get(i);
            int slotWidth = slotWidth(original);
            // Centres the SIZE-wide icon in a slot widened by its key badge. A 26-wide slot puts
            // the icon 3 in.
            int fullX = slotX + (slotWidth - SIZE) / 2;
            // Staggers the slots. Each one starts 0.08 later and all run 1.72 times faster than
            // expand. For example, at expand 0.5 slot 3 gets 0.86 - 0.24 = 0.62, which eases to
            // about 0.68, past the 0.52 needed to show. Slot 0 is fully out from expand 0.58 on.
            float delay = Math.max(0.0F, Math.min(1.0F, expand * 1.72F - i * 0.08F));
            float eased = smooth(delay);
            int x = Math.round(collapsedToggleX + (fullX - collapsedToggleX) * eased);
            boolean visible = sequenceOpen && expand >= 0.12F && eased >= 0.52F;
            if (visible) {
                // Slots before index i have already been replaced with their computed positions,
                // and later ones are still hidden raw entries. So a slot is checked only against
                // earlier visible slots, and it stays hidden while it would sit within SIZE + GAP
                // of one of them.
                for (Slot other : slots) {
                    if (other.visible() && Math.abs(x - other.x()) < SIZE + GAP) {
                        visible = false;
                        break;
                    }
                }
            }
            // Once one slot is hidden, every later slot stays hidden too, so slots appear strictly
            // in order and leave no holes.
            if (!visible) {
                sequenceOpen = false;
            }
            slots.set(i, new Slot(original.mappingName(), original.settings(), x, y, visible));
            slotX += slotWidth + GAP;
        }

        int left = Math.min(Math.min(collapsedToggleX, expandedToggleX), slotFullStartX);
        int right = Math.max(Math.max(collapsedToggleX + SIZE, expandedToggleX + SIZE), slotFullStartX + itemStrip);
        return new Layout(toggleX, y, leftSide, left, right, slots);
    }

    /**
     * The strip needs room on the side it opens toward. For a left anchor the toggle can go no
     * further right than width - SIZE - GAP - strip. If the screen is too narrow for that (width
     * 200, strip 184 gives a max of -8), the toggle is only kept on screen.
     */
    private static int clampToggleX(int x, int width, boolean leftSide, int itemStrip) {
        int min = leftSide ? MARGIN : MARGIN + GAP + itemStrip;
        int max = leftSide ? width - MARGIN - SIZE - GAP - itemStrip : width - MARGIN - SIZE;
        if (max < min) {
            return Math.max(MARGIN, Math.min(width - MARGIN - SIZE, x));
        }
        return Math.max(min, Math.min(max, x));
    }

    /**
     * Smoothstep on a clamped input: 0 and 1 are fixed and 0.5 maps to 0.5, with flat ends.
     */
    private static float smooth(float value) {
        float t = Math.max(0.0F, Math.min(1.0F, value));
        return t * t * (3.0F - 2.0F * t);
    }

    /**
     * Widths plus one GAP between each pair. Slots of 20, 20 and 26 give 66 + 8 = 74. An empty
     * list gives 0.
     */
    private static int stripWidth(List<Slot> slots) {
        int width = Math.max(0, slots.size() - 1) * GAP;
        for (Slot slot : slots) {
            width += slotWidth(slot);
        }
        return width;
    }

    private static List<Slot> rawSlots() {
        List<Slot> slots = new ArrayList<>();
        for (String name : HudData.hudMappings()) {
            slots.add(new Slot(name, false, 0, TOP, false));
        }
        // The settings slot is always last, so the strip is never empty.
        slots.add(new Slot("", true, 0, TOP, false));
        return slots;
    }

    private static int slotWidth(Slot slot) {
        if (slot.settings()) {
            return HudMenuClient.editorKeyMapping().m_90862_() ? SIZE : keyBadgeWidth(HudMenuClient.editorKeyLabel());
        }
        KeyMapping mapping = HudData.mapping(slot.mappingName());
        if (mapping == null || mapping.m_90862_()) {
            return SIZE;
        }
        return keyBadgeWidth(HudData.keyLabel(mapping));
    }

    private static void drawToggle(GuiGraphics graphics, int x, int y, float collapseProgress, boolean showKeyBadge, boolean hovered) {
        int cx = x + SIZE / 2;
        int cy = y + SIZE / 2;
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(cx, cy, 0.0F);
        // Turns the toggle icon by up to 180 degrees as it collapses.
        pose.m_252781_(Axis.f_252403_.m_252977_(180.0F * collapseProgress));
        graphics.m_280411_(TOGGLE_TEXTURE, -SIZE / 2, -SIZE / 2, SIZE, SIZE, 0.0F, 0.0F, 200, 200, 200, 200);
        pose.m_85849_();
        if (showKeyBadge && !HudMenuClient.toggleKeyMapping().m_90862_()) {
            drawKeyBadge(graphics, x, y, HudMenuClient.toggleKeyLabel(), hovered);
        }
    }

    private static void drawSettings(GuiGraphics graphics, int x, int y, boolean showKeyBadge, boolean hovered) {
        int inset = 2;
        graphics.m_280411_(SETTINGS_TEXTURE, x + inset, y + inset, SIZE - inset * 2, SIZE - inset * 2, 0.0F, 0.0F, 200, 200, 200, 200);
        if (showKeyBadge && !HudMenuClient.editorKeyMapping().m_90862_()) {
            drawKeyBadge(graphics, x, y, HudMenuClient.editorKeyLabel(), hovered);
        }
    }

    private static void drawMapping(GuiGraphics graphics, int x, int y, String mappingName, boolean showKeyBadge, boolean hovered, float iconScale) {
        String iconId = HudData.iconFor(mappingName);
        int inset = 2;
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        // Scales the icon about the slot centre. The key badge is drawn after the pop, so it keeps
        // its normal size.
        pose.m_252880_(x + SIZE / 2.0F, y + SIZE / 2.0F, 0.0F);
        pose.m_85841_(iconScale, iconScale, 1.0F);
        pose.m_252880_(-(x + SIZE / 2.0F), -(y + SIZE / 2.0F), 0.0F);
        if (iconId.startsWith("item:")) {
            ItemStack icon = HudData.itemStack(iconId);
            if (!icon.m_41619_()) {
                graphics.m_280203_(icon, x + inset, y + inset);
            } else {
                drawMissing(graphics, x, y);
            }
        } else if (iconId.startsWith("file:")) {
            ResourceLocation texture = IconTextures.textureFor(iconId);
            if (texture != null) {
                drawTexture(graphics, texture, x + inset, y + inset, SIZE - inset * 2, IconTextures.sizeFor(iconId));
            } else {
                drawMissing(graphics, x, y);
            }
        } else if (iconId.startsWith("resource:")) {
            ResourceLocation location = HudData.resourceLocation(iconId);
            if (location != null) {
                drawTexture(graphics, location, x + inset, y + inset, SIZE - inset * 2, HudData.resourceTextureSize(location));
            } else {
                drawMissing(graphics, x, y);
            }
        } else {
            drawMissing(graphics, x, y);
        }
        pose.m_85849_();
        KeyMapping mapping = HudData.mapping(mappingName);
        if (showKeyBadge && mapping != null && !mapping.m_90862_()) {
            String key = HudData.keyLabel(mapping);
            drawKeyBadge(graphics, x, y, key, hovered);
        }
    }

    private static void drawKeyBadge(GuiGraphics graphics, int x, int y, String key, boolean hovered) {
        int width = keyBadgeWidth(key);
        int left = x + (SIZE - width) / 2;
        int top = y - 15;
        // The keycap texture holds two 16-tall states; the hovered one starts at v = 16.
        graphics.m_280411_(KEYCAP_TEXTURE, left, top, width, 16, 0.0F, hovered ? 16.0F : 0.0F, 32, 16, 32, 32);
        drawCenteredSingleLine(graphics, key, left + width / 2, top + 4, 0xfff5f7f6);
    }

    /**
     * At least 20 wide, otherwise text width plus 6 for padding.
     */
    private static int keyBadgeWidth(String key) {
        return Math.max(20, Minecraft.m_91087_().f_91062_.m_92895_(key) + 6);
    }

    private static void drawMissing(GuiGraphics graphics, int x, int y) {
        drawCenteredSingleLine(graphics, "?", x + SIZE / 2, y + 4, 0xfff5f7f6);
    }

    private static void drawTexture(GuiGraphics graphics, ResourceLocation texture, int x, int y, int size, HudData.TextureSize textureSize) {
        // With no known size nothing is drawn, not even the "?" placeholder.
        if (textureSize == null) {
            return;
        }
        // Fits the texture inside the square and keeps its aspect ratio. 64x32 into 16 gives 16x8,
        // offset 4 down. The max(1) keeps very thin textures from rounding to zero.
        float scale = Math.min((float) size / textureSize.width(), (float) size / textureSize.height());
        int drawWidth = Math.max(1, Math.round(textureSize.width() * scale));
        int drawHeight = Math.max(1, Math.round(textureSize.height() * scale));
        graphics.m_280411_(texture, x + (size - drawWidth) / 2, y + (size - drawHeight) / 2,
                drawWidth, drawHeight, 0.0F, 0.0F, textureSize.width(), textureSize.height(),
                textureSize.width(), textureSize.height());
    }

    private static void drawCenteredSingleLine(GuiGraphics graphics, String text, int centerX, int y, int color) {
        Minecraft minecraft = Minecraft.m_91087_();
        Font font = minecraft.f_91062_;
        graphics.m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, false);
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    private static String mappingLabel(String mappingName) {
        KeyMapping mapping = HudData.mapping(mappingName);
        return mapping == null ? mappingName : HudData.displayName(mapping);
    }

    private static void renderHoverTooltip(GuiGraphics graphics, Hit hit) {
        if (!HudMenuClient.isAltHeld() || hit == null) {
            return;
        }
        Component label = switch (hit.type()) {
            case TOGGLE -> Component.m_237115_("hudmenu.toggle");
            case SETTINGS -> Component.m_237115_("hudmenu.settings");
            case MAPPING -> Component.m_237113_(mappingLabel(hit.mappingName()));
        };
        graphics.m_280557_(Minecraft.m_91087_().f_91062_, label, (int) currentMouseX(), (int) currentMouseY());
    }

    private static Hit scrollSelectionHit(Layout layout) {
        if (!HudMenuClient.isScrollSelecting()) {
            return null;
        }
        String selected = HudMenuClient.scrollSelectionMapping();
        if (selected.isEmpty()) {
            return null;
        }
        for (Slot slot : layout.slots()) {
            if (slot.visible() && !slot.settings() && slot.mappingName().equals(selected)) {
                return new Hit(HitType.MAPPING, selected, slot.x(), slot.y());
            }
        }
        return null;
    }

    /**
     * Rescales the raw cursor position by the ratio of the two window widths, into the same units
     * as the width passed to layout.
     */
    private static double currentMouseX() {
        Minecraft minecraft = Minecraft.m_91087_();
        Window window = minecraft.m_91268_();
        return minecraft.f_91067_.m_91589_() * window.m_85445_() / window.m_85443_();
    }

    private static double currentMouseY() {
        Minecraft minecraft = Minecraft.m_91087_();
        Window window = minecraft.m_91268_();
        return minecraft.f_91067_.m_91594_() * window.m_85446_() / window.m_85444_();
    }

    private record Layout(int toggleX, int y, boolean leftSide, int left, int right, List<Slot> slots) {
    }

    private record Slot(String mappingName, boolean settings, int x, int y, boolean visible) {
    }

    public record Hit(HitType type, String mappingName, int x, int y) {
    }

    public record Position(int toggleX, int y, int left, int right) {
    }

    public enum HitType {
        TOGGLE,
        SETTINGS,
        MAPPING
    }

    /**
     * Scales about the centre of the collapsed toggle, so the toggle stays put at any scale.
     * popHudScale uses the same 0.001 threshold, and the two calls must agree or the pose stack is
     * left unbalanced. The scale must not change between them.
     */
    private static void pushHudScale(GuiGraphics graphics) {
        float scale = HudData.hudScale();
        if (Math.abs(scale - 1.0F) < 0.001F) {
            return;
        }
        Window window = Minecraft.m_91087_().m_91268_();
        Layout collapsed = layout(window.m_85445_(), window.m_85446_(), 0.0F);
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(collapsed.toggleX() + SIZE / 2.0F, collapsed.y() + SIZE / 2.0F, 0.0F);
        pose.m_85841_(scale, scale, 1.0F);
        pose.m_252880_(-(collapsed.toggleX() + SIZE / 2.0F), -(collapsed.y() + SIZE / 2.0F), 0.0F);
    }

    private static void popHudScale(GuiGraphics graphics) {
        if (Math.abs(HudData.hudScale() - 1.0F) >= 0.001F) {
            graphics.m_280168_().m_85849_();
        }
    }

    private static double[] scalePoint(double x, double y) {
        float scale = HudData.hudScale();
        Window window = Minecraft.m_91087_().m_91268_();
        Layout collapsed = layout(window.m_85445_(), window.m_85446_(), 0.0F);
        double cx = collapsed.toggleX() + SIZE / 2.0;
        double cy = collapsed.y() + SIZE / 2.0;
        return new double[] { cx + (x - cx) * scale, cy + (y - cy) * scale };
    }

    /**
     * Exact inverse of scalePoint, around the same pivot. It turns screen-space mouse positions
     * back into layout coordinates.
     */
    private static double[] unscalePoint(double x, double y) {
        float scale = HudData.hudScale();
        if (Math.abs(scale - 1.0F) < 0.001F) {
            return new double[] { x, y };
        }
        Window window = Minecraft.m_91087_().m_91268_();
        Layout collapsed = layout(window.m_85445_(), window.m_85446_(), 0.0F);
        double cx = collapsed.toggleX() + SIZE / 2.0;
        double cy = collapsed.y() + SIZE / 2.0;
        return new double[] { cx + (x - cx) / scale, cy + (y - cy) / scale };
    }
}
