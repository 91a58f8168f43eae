/*
 * Drives the client side of the HUD menu. Mod-bus handlers load HudData, register three key
 * mappings and draw the overlay above the hotbar. `GameBus` handles ticks, clicks and scrolling.
 * All handlers share static state: `altHeld` (the HOLD_MOUSE key is down in a world with no screen
 * open), `collapsed` and `collapseProgress` for the collapse animation, and the scroll selection.
 * At the end of each tick it syncs HudData and updates the hold key and cursor. It then drains the
 * key presses, applies the expand behavior and advances the animation. While the key is held, left
 * clicks hit the overlay and scrolling cycles the visible mappings.
 */
package com.mivinor.hudmenu.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.controls.KeyBindsScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "hudmenu", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class HudMenuClient {
    private static final KeyMapping OPEN_EDITOR =
            new KeyMapping("key.hudmenu.open_editor", GLFW.GLFW_KEY_O, "key.categories.hudmenu");
    private static final KeyMapping TOGGLE_HUD =
            new KeyMapping("key.hudmenu.toggle", GLFW.GLFW_KEY_F6, "key.categories.hudmenu");
    private static final KeyMapping HOLD_MOUSE =
            new KeyMapping("key.hudmenu.hold_mouse", GLFW.GLFW_KEY_LEFT_ALT, "key.categories.hudmenu");

    private static boolean altHeld;
    /**
     * Set only when this class released a grabbed cursor, so it re-grabs the cursor only in that
     * case.
     */
    private static boolean mouseReleasedByHud;
    private static boolean collapsed;
    private static float collapseProgress;
    /**
     * An index of -1 and an empty name mean nothing is selected. The name is what later lookups
     * use, and the index is recomputed from it.
     */
    private static int scrollSelection = -1;
    private static String scrollSelectionMapping = "";
    private static long scrollSelectionChangedAt;
    /**
     * All timestamps here come from `System.nanoTime`.
     */
    private static long lastHudActivityNanos = System.nanoTime();

    private HudMenuClient() {
    }

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // Queued work runs on the main thread after the parallel setup phase.
        event.enqueueWork(HudData::load);
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_EDITOR);
        event.register(TOGGLE_HUD);
        event.register(HOLD_MOUSE);
    }

    @SubscribeEvent
    public static void registerGuiOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "hud_menu", (gui, graphics, partialTick, width, height) -> HudOverlay.render(graphics));
    }

    @Mod.EventBusSubscriber(modid = "hudmenu", value = Dist.CLIENT)
    public static final class GameBus {
        private GameBus() {
        }

        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void clientTick(TickEvent.ClientTickEvent event) {
            // Only the END phase is handled, so each tick runs this logic once.
            if (event.phase == TickEvent.Phase.START) {
                return;
            }
            Minecraft minecraft = Minecraft.m_91087_();
            boolean inWorld = minecraft.f_91074_ != null && minecraft.f_91073_ != null;
            if (inWorld) {
                HudData.syncExternalKeyChanges();
                HudData.refreshVisibility();
            }
            // This runs even outside a world, so `altHeld` is cleared and a released cursor can be
            // re-grabbed after leaving.
            HudData.releasePendingActivations();
            updateMouse(minecraft);
            if (!inWorld) {
                return;
            }
            // Each loop drains every queued press, so presses made while a screen is open are
            // discarded instead of firing later.
            while (OPEN_EDITOR.m_90859_()) {
                if (minecraft.f_91080_ == null) {
                    openEditor();
                }
            }
            while (TOGGLE_HUD.m_90859_()) {
                // Toggling is ignored in HOLD mode because `updateExpandBehavior` overwrites
                // `collapsed` every tick there.
                if (minecraft.f_91080_ == null && HudData.expandBehavior() != HudData.ExpandBehavior.HOLD) {
                    collapsed = !collapsed;
                    if (!collapsed) {
                        markHudActivity();
                    }
                }
            }
            // This runs after the toggles so HOLD and TIMED rules override a manual toggle in the
            // same tick.
            updateExpandBehavior();
            updateAnimation();
        }

        @SubscribeEvent
        public static void keyBindsReset(ScreenEvent.MouseButtonPressed.Pre event) {
            if (event.getScreen() instanceof KeyBindsScreen screen) {
                // Bounds of the vanilla reset-all button on the key binds screen
                int resetLeft = screen.f_96543_ / 2 - 155;
                int resetTop = screen.f_96544_ - 29;
                if (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT
                        && event.getMouseX() >= resetLeft && event.getMouseX() < resetLeft + 150
                        && event.getMouseY() >= resetTop && event.getMouseY() < resetTop + 20) {
                    // The event is not cancelled, so the vanilla reset still runs, and this mod's
                    // keys are reset alongside it.
                    HudData.resetHudMenuKeysToDefaults();
                }
            }
        }

        @SubscribeEvent
        public static void mouseButton(InputEvent.MouseButton.Pre event) {
            // Only a left press counts, and only while the hold key is down and no screen is open.
            if (event.getAction() != GLFW.GLFW_PRESS || event.getButton() != GLFW.GLFW_MOUSE_BUTTON_LEFT || !altHeld || Minecraft.m_91087_().f_91080_ != null) {
                return;
            }
            markHudActivity();
            HudOverlay.Hit hit = HudOverlay.hitTest(mouseX(), mouseY());
            if (hit == null) {
                // A click on empty space fires the scroll-selected mapping. The click is cancelled
                // only if something fired, so an ordinary click still reaches the game.
                if (activateScrollSelection()) {
                    event.setCanceled(true);
                }
                return;
            }
            event.setCanceled(true);
            if (hit.type() == HudOverlay.HitType.TOGGLE) {
                collapsed = !collapsed;
            } else if (hit.type() == HudOverlay.HitType.SETTINGS) {
                openEditor();
            } else if (hit.type() == HudOverlay.HitType.MAPPING) {
                // Mappings are matched by name against the hit's mapping name. If no name matches,
                // the click is still consumed but nothing fires.
                KeyMapping mapping = HudData.mappings().stream()
                        .filter(candidate -> candidate.m_90860_().equals(hit.mappingName()))
                        .findFirst()
                        .orElse(null);
                if (mapping != null) {
                    HudData.activate(mapping);
                }
            }
        }

        /**
         * Cancelling the event at the highest priority keeps the scroll from reaching the game
         * while selecting.
         */
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public static void mouseScroll(InputEvent.MouseScrollingEvent event) {
            Minecraft minecraft = Minecraft.m_91087_();
            if (!altHeld || minecraft.f_91080_ != null || event.getScrollDelta() == 0.0D) {
                return;
            }
            List<String> mappings = HudData.visibleHudMappings();
            if (mappings.isEmpty()) {
                return;
            }
            // Scrolling down (a negative delta) moves forward. For example, with 3 mappings and
            // index 0 selected, scrolling up gives `floorMod(-1, 3)` = 2, wrapping to the last.
            int direction = event.getScrollDelta() < 0.0D ? 1 : -1;
            int selectedIndex = mappings.indexOf(scrollSelectionMapping);
            if (selectedIndex < 0) {
                // With no valid selection, scrolling down starts at the first mapping and
                // scrolling up at the last.
                scrollSelection = direction > 0 ? 0 : mappings.size() - 1;
            } else {
                scrollSelection = Math.floorMod(selectedIndex + direction, mappings.size());
            }
            scrollSelectionMapping = mappings.get(scrollSelection);
            scrollSelectionChangedAt = System.nanoTime();
            markHudActivity();
            event.setCanceled(true);
        }
    }

    public static boolean isAltHeld() { return altHeld; }
    public static float collapseProgress() { return collapseProgress; }
    public static boolean isCollapsed() { return collapsed; }
    public static String scrollSelectionMapping() {
        // A stale selection is reported as empty rather than as its old name.
        if (!isScrollSelectionValid()) {
            return "";
        }
        return scrollSelectionMapping;
    }
    public static boolean isScrollSelecting() {
        return altHeld && isScrollSelectionValid();
    }
    public static float scrollSelectionScale() {
        if (!isScrollSelecting()) {
            return 1.0F;
        }
        // Smoothstep easing shrinks the scale from 1.0 to 0.9 over 100 ms after each change. For
        // example, at 50 ms progress is 0.5, eased is 0.5 and the scale is 0.95.
        float progress = Math.min(1.0F, (System.nanoTime() - scrollSelectionChangedAt) / 100_000_000.0F);
        float eased = progress * progress * (3.0F - 2.0F * progress);
        return 1.0F - eased * 0.1F;
    }
    public static String toggleKeyLabel() { return HudData.keyLabel(TOGGLE_HUD); }
    public static String editorKeyLabel() { return HudData.keyLabel(OPEN_EDITOR); }
    public static KeyMapping editorKeyMapping() { return OPEN_EDITOR; }
    public static KeyMapping toggleKeyMapping() { return TOGGLE_HUD; }
    public static KeyMapping mouseKeyMapping() { return HOLD_MOUSE; }

    public static void openEditor() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91080_ instanceof HudMenuScreen) {
            return;
        }
        // The hold state is cleared so the cursor bookkeeping starts fresh once the editor screen
        // takes over input.
        altHeld = false;
        mouseReleasedByHud = false;
        minecraft.m_91152_(new HudMenuScreen());
    }

    private static void updateAnimation() {
        // Scroll-selecting forces the HUD open. Each tick closes 22% of the remaining gap (0,
        // 0.22, 0.39, ...) and snaps to the target within 0.002 so the value settles.
        float target = collapsed && !isScrollSelecting() ? 1.0F : 0.0F;
        collapseProgress += (target - collapseProgress) * 0.22F;
        if (Math.abs(target - collapseProgress) < 0.002F) {
            collapseProgress = target;
        }
    }

    private static void updateExpandBehavior() {
        switch (HudData.expandBehavior()) {
            // In HOLD mode the HUD is open exactly while the key is held.
            case HOLD -> collapsed = !altHeld;
            case TIMED -> {
                if (altHeld) {
                    collapsed = false;
                    return;
                }
                // The `long` multiplier keeps the nanosecond timeout from overflowing. A setting
                // of 0 collapses the HUD on the first tick after the key is released.
                long timeout = HudData.autoCollapseSeconds() * 1_000_000_000L;
                if (System.nanoTime() - lastHudActivityNanos >= timeout) {
                    collapsed = true;
                }
            }
            default -> { }
        }
    }

    private static void markHudActivity() {
        lastHudActivityNanos = System.nanoTime();
        // In TIMED mode any activity also reopens the HUD, besides resetting the timer.
        if (HudData.expandBehavior() == HudData.ExpandBehavior.TIMED) {
            collapsed = false;
        }
    }

    private static void updateMouse(Minecraft minecraft) {
        // Any open screen, or no world, drops the held state. `mouseReleasedByHud` is kept so the
        // cursor can be re-grabbed later.
        if (minecraft.f_91080_ != null || minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            altHeld = false;
            return;
        }

        boolean pressed = isMouseKeyDown(minecraft);
        // While the key stays held, activity keeps being marked so TIMED never collapses mid-hold.
        // While it stays up, a cursor still flagged as released (for example after a screen
        // closed) is re-grabbed.
        if (pressed == altHeld) {
            if (pressed) {
                markHudActivity();
            }
            if (!pressed && mouseReleasedByHud) {
                minecraft.f_91067_.m_91601_();
                mouseReleasedByHud = false;
            }
            return;
        }

        altHeld = pressed;
        if (pressed) {
            markHudActivity();
            if (isScrollSelectionValid()) {
                // Pressing the key again restarts the selection's scale animation.
                scrollSelectionChangedAt = System.nanoTime();
            }
            // The cursor is released only if it was grabbed, and the flag records that so the
            // release can later be undone.
            if (minecraft.f_91067_.m_91600_()) {
                minecraft.f_91067_.m_91602_();
                mouseReleasedByHud = true;
            }
        } else if (mouseReleasedByHud) {
            minecraft.f_91067_.m_91601_();
            mouseReleasedByHud = false;
        }
    }

    private static boolean activateScrollSelection() {
        String selected = scrollSelectionMapping();
        if (selected.isEmpty()) {
            return false;
        }
        KeyMapping mapping = HudData.mappings().stream()
                .filter(candidate -> candidate.m_90860_().equals(selected))
                .findFirst()
                .orElse(null);
        if (mapping == null) {
            return false;
        }
        HudData.activate(mapping);
        // Restarts the scale animation as feedback for the activation.
        scrollSelectionChangedAt = System.nanoTime();
        return true;
    }

    private static boolean isScrollSelectionValid() {
        if (scrollSelectionMapping.isEmpty()) {
            return false;
        }
        if (HudData.visibleHudMappings().contains(scrollSelectionMapping)) {
            return true;
        }
        // As a side effect, a selection that is no longer visible is cleared here, so every caller
        // then sees no selection.
        scrollSelection = -1;
        scrollSelectionMapping = "";
        return false;
    }

    private static boolean isMouseKeyDown(Minecraft minecraft) {
        InputConstants.Key key = HOLD_MOUSE.getKey();
        // An unbound key is never held. Mouse buttons are queried through GLFW, and keyboard keys
        // through the key-down helper.
        if (key == InputConstants.f_84822_) {
            return false;
        }
        if (key.m_84868_() == InputConstants.Type.MOUSE) {
            return GLFW.glfwGetMouseButton(minecraft.m_91268_().m_85439_(), key.m_84873_()) == GLFW.GLFW_PRESS;
        }
        return InputConstants.m_84830_(minecraft.m_91268_().m_85439_(), key.m_84873_());
    }

    private static double mouseX() {
        Minecraft minecraft = Minecraft.m_91087_();
        Window window = minecraft.m_91268_();
        // Converts the raw cursor position to GUI-scaled units. For example, x 800 in a 1600 px
        // window with a scaled width of 800 gives 400.
        return minecraft.f_91067_.m_91589_() * window.m_85445_() / window.m_85443_();
    }

    private static double mouseY() {
        Minecraft minecraft = Minecraft.m_91087_();
        Window window = minecraft.m_91268_();
        return minecraft.f_91067_.m_91594_() * window.m_85446_() / window.m_85444_();
    }
}
