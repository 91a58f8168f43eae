/*
 * Opens the settings from the editor bar's slot at 228,55 and tests its three exits. Save at
 * 370,215 keeps the chosen values in memory and in the file and moves the HUD's key badges below
 * the icons. Cancel at 310,215 drops new choices and keeps the earlier ones. Reset at 50,215
 * restores above, tooltips on, manual and 3 s.
 */
package com.mivinor.hudmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings slot of the editor's bar opens the settings; Save keeps them, Cancel does not, Reset restores the defaults. */
class SettingsScreenTest {
    @TempDir
    Path directory;

    @Test
    void settingsSaveCancelAndReset() throws Exception {
        Game game = Game.start(directory, "{\"icons\": {\"key.jump\": \"item:minecraft:apple\"}, \"order\": [\"key.jump\"]}");
        assertTrue(game.run("tick", "key o", "click 228 55").contains("screen: HudSettingsScreen \"Settings\""));
        // The seconds slider only works for Timed.
        assertTrue(game.run("click 276 165", "screen").contains("  slider \"3 s\" 21,159 384x20 inactive"));
        // The clicks pick Below, tooltips off and Timed. With Timed chosen, the same slider click
        // at 276,165 that did nothing while Manual was set now gives 7 s.
        List<String> chosen = game.run("click 200 58", "click 300 95", "click 330 132", "click 276 165", "screen");
        assertTrue(chosen.contains("  slider \"7 s\" 21,159 384x20 focused"));
        assertTrue(game.run("click 370 215").contains("screen: HudMenuScreen \"Hud Menu Editor\""));
        // Save updates the values in memory, and the lines after it show the file holds them too.
        assertSettings(game, "BELOW", false, "TIMED", 7);
        JsonObject data = game.data();
        assertEquals("below", data.get("key_badge_position").getAsString());
        assertEquals(false, data.get("show_hover_tooltips").getAsBoolean());
        assertEquals("timed", data.get("expand_behavior").getAsString());
        assertEquals(7, data.get("auto_collapse_seconds").getAsInt());
        // The badges now hang below the icons.
        List<String> hud = game.run("key escape", "tick", "render");
        // With badges below, the apple is drawn at 377,7, above the Space badge at 370,28.
        assertTrue(hud.contains("item minecraft:apple 377,7") && hud.contains("text \"Space\" 370,28"), hud::toString);

        // These clicks choose other options and then press Cancel, so the saved settings stay as
        // they were.
        game.run("key o", "click 228 55", "click 70 58", "click 100 95", "click 70 132", "click 310 215");
        assertSettings(game, "BELOW", false, "TIMED", 7);
        // Reset returns straight to the editor, without a confirm screen.
        assertTrue(game.run("click 228 55", "click 50 215").contains("screen: HudMenuScreen \"Hud Menu Editor\""));
        assertSettings(game, "ABOVE", true, "MANUAL", 3);
        assertEquals("above", game.data().get("key_badge_position").getAsString());
    }

    /**
     * The two enum values are compared through toString, so expected names must match their
     * constants exactly, such as BELOW and TIMED.
     */
    private static void assertSettings(Game game, String badges, boolean tooltips, String expand, int seconds) throws Exception {
        assertEquals(badges, game.call("HudData", "keyBadgePosition").toString());
        assertEquals(tooltips, game.call("HudData", "showHoverTooltips"));
        assertEquals(expand, game.call("HudData", "expandBehavior").toString());
        assertEquals(seconds, game.call("HudData", "autoCollapseSeconds"));
    }
}
