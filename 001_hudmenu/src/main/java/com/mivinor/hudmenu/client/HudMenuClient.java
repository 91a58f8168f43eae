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
	private static final KeyMapping OPEN_EDITOR = new KeyMapping(
			"key.hudmenu.open_editor",
			GLFW.GLFW_KEY_O,
			"key.categories.hudmenu"
	);
	private static final KeyMapping TOGGLE_HUD = new KeyMapping(
			"key.hudmenu.toggle",
			GLFW.GLFW_KEY_F6,
			"key.categories.hudmenu"
	);
	private static final KeyMapping HOLD_MOUSE = new KeyMapping(
			"key.hudmenu.hold_mouse",
			GLFW.GLFW_KEY_LEFT_ALT,
			"key.categories.hudmenu"
	);

	private static boolean altHeld;
	private static boolean mouseReleasedByHud;
	private static boolean collapsed;
	private static float collapseProgress;
	private static int scrollSelection = -1;
	private static String scrollSelectionMapping = "";
	private static long scrollSelectionChangedAt;

	private HudMenuClient() {}

	@SubscribeEvent
	public static void clientSetup(FMLClientSetupEvent event) {
		// Loading is deferred to the main thread rather than the parallel setup thread.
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
		event.registerAbove(
				VanillaGuiOverlay.HOTBAR.id(),
				"hud_menu",
				(gui, graphics, partialTick, width, height) -> HudOverlay.render(graphics)
		);
	}

	@Mod.EventBusSubscriber(modid = "hudmenu", value = Dist.CLIENT)
	public static final class GameBus {
		private GameBus() {}

		@SubscribeEvent(priority = EventPriority.LOWEST)
		public static void clientTick(TickEvent.ClientTickEvent event) {
			// Work runs once per tick, in the END phase only.
			if (event.phase == TickEvent.Phase.START) {
				return;
			}

			Minecraft minecraft = Minecraft.m_91087_();
			HudData.syncExternalKeyChanges();
			updateAnimation();
			HudData.releasePendingActivations();
			updateMouse(minecraft);

			while (OPEN_EDITOR.m_90859_()) {
				if (minecraft.f_91080_ == null) {
					openEditor();
				}
			}

			while (TOGGLE_HUD.m_90859_()) {
				if (minecraft.f_91080_ == null) {
					collapsed = !collapsed;
				}
			}
		}

		@SubscribeEvent
		public static void keyBindsReset(ScreenEvent.MouseButtonPressed.Pre event) {
			if (!(event.getScreen() instanceof KeyBindsScreen keyBindsScreen)) {
				return;
			}

			// Area of the screen's reset-all button
			int resetLeft = keyBindsScreen.f_96543_ / 2 - 155;
			int resetTop = keyBindsScreen.f_96544_ - 29;
			// The click is not cancelled, so the screen's own reset still runs; this also resets
			// this mod's keys.
			if (event.getMouseX() >= resetLeft
					&& event.getMouseX() < resetLeft + 150
					&& event.getMouseY() >= resetTop
					&& event.getMouseY() < resetTop + 20) {
				HudData.resetHudMenuKeysToDefaults();
			}
		}

		@SubscribeEvent
		public static void mouseButton(InputEvent.MouseButton.Pre event) {
			// Only a press (action 1) of button 0 while the hold key is down and no screen is open
			// counts.
			if (event.getAction() != 1
					|| event.getButton() != 0
					|| !altHeld
					|| Minecraft.m_91087_().f_91080_ != null) {
				return;
			}

			HudOverlay.Hit hit = HudOverlay.hitTest(mouseX(), mouseY());
			// A click that hits no HUD element is cancelled only when it activated the scroll
			// selection. Otherwise it reaches the game as usual.
			if (hit == null) {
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
		 * This runs first, so a cancelled scroll does not reach later listeners such as hotbar
		 * switching.
		 */
		@SubscribeEvent(priority = EventPriority.HIGHEST)
		public static void mouseScroll(InputEvent.MouseScrollingEvent event) {
			Minecraft minecraft = Minecraft.m_91087_();
			if (!altHeld || minecraft.f_91080_ != null || event.getScrollDelta() == 0.0) {
				return;
			}

			List<String> mappings = HudData.hudMappings();
			if (mappings.isEmpty()) {
				return;
			}

			// A negative delta (scrolling down) moves forward through the list.
			int direction = event.getScrollDelta() < 0.0 ? 1 : -1;
			int selectedIndex = mappings.indexOf(scrollSelectionMapping);
			// With no valid prior selection, scrolling down starts at the first entry and
			// scrolling up at the last.
			if (selectedIndex < 0) {
				scrollSelection = direction > 0 ? 0 : mappings.size() - 1;
			} else {
				// floorMod wraps in both directions, so index 0 stepping -1 in a list of 4 gives
				// 3.
				scrollSelection = Math.floorMod(selectedIndex + direction, mappings.size());
			}
			scrollSelectionMapping = mappings.get(scrollSelection);
			scrollSelectionChangedAt = System.nanoTime();
			event.setCanceled(true);
		}
	}

	public static boolean isAltHeld() {
		return altHeld;
	}

	public static float collapseProgress() {
		return collapseProgress;
	}

	public static boolean isCollapsed() {
		return collapsed;
	}

	public static String scrollSelectionMapping() {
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

		// The pulse lasts 100 ms (1e8 ns) and uses smoothstep easing. The scale shrinks from 1.0
		// to 0.9, so at 50 ms progress is 0.5, eased is 0.5 and the scale is 0.95.
		float progress = Math.min(1.0F, (System.nanoTime() - scrollSelectionChangedAt) / 100_000_000.0F);
		float eased = progress * progress * (3.0F - 2.0F * progress);
		return 1.0F - eased * 0.10F;
	}

	public static String toggleKeyLabel() {
		return HudData.keyLabel(TOGGLE_HUD);
	}

	public static String editorKeyLabel() {
		return HudData.keyLabel(OPEN_EDITOR);
	}

	public static KeyMapping editorKeyMapping() {
		return OPEN_EDITOR;
	}

	public static KeyMapping toggleKeyMapping() {
		return TOGGLE_HUD;
	}

	public static KeyMapping mouseKeyMapping() {
		return HOLD_MOUSE;
	}

	public static void openEditor() {
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91080_ instanceof HudMenuScreen) {
			return;
		}

		// The hold state is cleared before the screen opens, so the release flag does not trigger
		// a re-grab while the editor is shown.
		altHeld = false;
		mouseReleasedByHud = false;
		minecraft.m_91152_(new HudMenuScreen());
	}

	private static void updateAnimation() {
		float target = collapsed && !isScrollSelecting() ? 1.0F : 0.0F;
		// Each tick closes 22% of the remaining gap (0 → 0.22 → 0.39 …). Snapping within 0.002
		// lets the value reach the target exactly instead of approaching it forever.
		collapseProgress += (target - collapseProgress) * 0.22F;
		if (Math.abs(target - collapseProgress) < 0.002F) {
			collapseProgress = target;
		}
	}

	private static void updateMouse(Minecraft minecraft) {
		if (minecraft.f_91080_ != null || minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
			altHeld = false;
			return;
		}

		boolean altDown = isMouseKeyDown(minecraft);
		if (altDown == altHeld) {
			// The cursor is re-grabbed here after a screen closed while it was released. In that
			// case the state was cleared to false without resetting the release flag.
			if (!altDown && mouseReleasedByHud) {
				minecraft.f_91067_.m_91601_();
				mouseReleasedByHud = false;
			}
			return;
		}

		altHeld = altDown;
		if (altHeld) {
			if (isScrollSelectionValid()) {
				// Pressing the hold key again with a surviving selection replays the scale pulse.
				scrollSelectionChangedAt = System.nanoTime();
			}
			// The cursor is released only if it was grabbed, and the flag records that. Later
			// re-grabs then undo only a release this class made.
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
		scrollSelectionChangedAt = System.nanoTime();
		return true;
	}

	/**
	 * This check also clears a selection whose mapping has left the HUD list, so a stale name is
	 * never returned or activated.
	 */
	private static boolean isScrollSelectionValid() {
		if (scrollSelectionMapping.isEmpty()) {
			return false;
		}
		if (HudData.hudMappings().contains(scrollSelectionMapping)) {
			return true;
		}

		scrollSelection = -1;
		scrollSelectionMapping = "";
		return false;
	}

	private static boolean isMouseKeyDown(Minecraft minecraft) {
		InputConstants.Key key = HOLD_MOUSE.getKey();
		// An unbound key never counts as held.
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
		return minecraft.f_91067_.m_91589_() * window.m_85445_() / window.m_85443_();
	}

	private static double mouseY() {
		Minecraft minecraft = Minecraft.m_91087_();
		Window window = minecraft.m_91268_();
		return minecraft.f_91067_.m_91594_() * window.m_85446_() / window.m_85444_();
	}
}
