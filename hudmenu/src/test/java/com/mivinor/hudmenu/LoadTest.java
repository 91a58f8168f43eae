/*
 * Starts the game from a settings text holding hud_scale 1.5 and checks four results. The mod's
 * three key mappings come in registration order with their default keys O, F6 and Left Alt under
 * the mod's category. The mod's overlay id sits right after the hotbar's. The scale is read back
 * as 1.5 through HudData, and the controls screen draws the hold-for-mouse entry with its key
 * name.
 */
package com.mivinor.hudmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The loader finds the mod, its keys and its overlay are registered and setup reads the settings. */
class LoadTest {
    @TempDir
    Path directory;

    @Test
    void loaderRegistersKeysOverlayAndReadsSettings() throws Exception {
        Game game = Game.start(directory, "{\"hud_scale\": 1.5}");

        // Each mapping is kept when its m_90860_ value starts with key.hudmenu., so the list holds
        // the mod's own mappings and no vanilla ones.
        List<String> keys = Arrays.stream(game.minecraft().f_91066_.f_92059_)
                .filter(mapping -> mapping.m_90860_().startsWith("key.hudmenu."))
                .map(mapping -> mapping.m_90860_() + " " + mapping.getKey().m_84874_() + " " + mapping.m_90858_())
                .toList();
        assertEquals(List.of("key.hudmenu.open_editor key.keyboard.o key.categories.hudmenu",
                "key.hudmenu.toggle key.keyboard.f6 key.categories.hudmenu",
                "key.hudmenu.hold_mouse key.keyboard.left.alt key.categories.hudmenu"), keys);
        List<ResourceLocation> overlays = game.host().gui().overlayIds();
        // The HUD's index must be exactly one past the hotbar's. If the hotbar id were absent,
        // indexOf gives -1, so the check would pass only if the HUD were first.
        assertEquals(overlays.indexOf(ResourceLocation.m_135820_("minecraft:hotbar")) + 1,
                overlays.indexOf(ResourceLocation.m_135820_("hudmenu:hud_menu")));
        assertEquals(1.5F, (Float) game.call("HudData", "hudScale"));
        assertTrue(game.run("open controls", "render").contains("text \"Hud Menu / Hold for mouse: Left Alt\" 8,198"));
    }
}
