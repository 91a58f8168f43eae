/*
 * Covers the preset file config/Hud_Menu/hud-menu-preset.json. The first test changes the player's
 * game mode and permission level between ticks and checks when the Save preset button appears and
 * when its press writes the file. The second test starts with only a preset on disk and checks
 * that the state comes from it. It then checks that Reset all goes to the defaults and Reset goes
 * back to the preset, and that Reset gives the defaults once the preset is deleted.
 */
package com.mivinor.hudmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Save preset for creative operators, Reset to the preset, Reset all to the defaults, the preset read at start. */
class PresetsTest {
    private static final String PRESET = "config/Hud_Menu/hud-menu-preset.json";
    /**
     * The screen dump line is matched whole by contains, so the two leading spaces, the position
     * and the size must all match.
     */
    private static final String SAVE_PRESET = "  button \"Save preset\" 223,206 60x20";

    @TempDir
    Path directory;

    @Test
    void savePresetShowsAndWorksOnlyForCreativePlayersWithPermissionTwo() throws Exception {
        Game game = Game.start(directory, "{\"hud_scale\": 1.5, \"icons\": {\"key.jump\": \"item:minecraft:apple\"}, \"order\": [\"key.jump\"]}");
        // With no player command given, the button is absent.
        assertFalse(game.run("key o", "screen").contains(SAVE_PRESET));
        // Level 1 in creative and level 2 in survival are both too low; only creative with level 2
        // shows the button after a tick.
        assertFalse(game.run("player creative 1", "tick", "screen").contains(SAVE_PRESET));
        assertFalse(game.run("player survival 2", "tick", "screen").contains(SAVE_PRESET));
        assertTrue(game.run("player creative 2", "tick", "screen").contains(SAVE_PRESET));
        // Permission lost since the last tick: the button is still there, but the press does nothing.
        assertFalse(game.run("player creative 0", "click 253 216", "screen").contains(SAVE_PRESET));
        // The refused press wrote no preset file.
        assertFalse(Files.exists(directory.resolve(PRESET)));

        // Level 3 is also accepted, so the test reads the rule as level two or higher, in
        // creative.
        game.run("player creative 3", "tick", "click 253 216");
        JsonObject preset = JsonParser.parseString(Files.readString(directory.resolve(PRESET))).getAsJsonObject();
        // The preset copies the state in use, here the scale 1.5 and the bar order read at start.
        assertEquals(1.5F, preset.get("hud_scale").getAsFloat());
        assertEquals("[\"key.jump\"]", preset.get("order").toString());
    }

    @Test
    void resetsGoToThePresetOrTheDefaultsAndThePresetIsReadWithoutData() throws Exception {
        // Only a preset is written and no hud-menu.json exists, so the state at start can only
        // come from the preset.
        Game.write(directory, PRESET, "{\"hud_scale\": 1.5, \"icons\": {\"key.jump\": \"item:minecraft:apple\"},"
                + " \"order\": [\"key.jump\"], \"keys\": {\"key.hudmenu.toggle\": \"key.keyboard.g\", \"key.jump\": \"key.keyboard.j\"}}");
        Game game = new Game(directory);
        assertState(game, List.of("key.jump"), 1.5F, "key.keyboard.g key.keyboard.j");

        // On the page opened by 109,216, the button at 253,216 asks to reset everything.
        List<String> asked = game.run("key o", "click 109 216", "click 253 216");
        assertTrue(asked.contains("screen: ConfirmScreen \"Reset everything?\""), asked.toString());
        // 290,146 declines: only the editor returns, and the check after it shows nothing changed.
        assertEquals(List.of("screen: HudMenuScreen \"Hud Menu Editor\""), game.run("click 290 146"));
        assertState(game, List.of("key.jump"), 1.5F, "key.keyboard.g key.keyboard.j");
        // 130,146 confirms: the bar empties and the scale returns to 1.0. Both keys go back to F6
        // and Space, not the preset's G and J.
        game.run("click 253 216", "click 130 146");
        assertState(game, List.of(), 1.0F, "key.keyboard.f6 key.keyboard.space");
        // The default toggle key is also written to the data file.
        assertEquals("key.keyboard.f6", game.data().getAsJsonObject("keys").get("key.hudmenu.toggle").getAsString());

        // On the page opened by 45,216 the same button asks to reset to the preset, and confirming
        // restores the preset's bar, scale and keys.
        asked = game.run("click 45 216", "click 253 216", "click 130 146");
        assertTrue(asked.contains("screen: ConfirmScreen \"Reset to preset?\""), asked.toString());
        assertState(game, List.of("key.jump"), 1.5F, "key.keyboard.g key.keyboard.j");

        Files.delete(directory.resolve(PRESET));
        // With the preset gone, the same reset ends at the defaults.
        game.run("click 253 216", "click 130 146");
        assertState(game, List.of(), 1.0F, "key.keyboard.f6 key.keyboard.space");
    }

    /** The bar, the scale and the keys of Toggle HUD and Jump. */
    private static void assertState(Game game, List<String> bar, float scale, String keys) throws Exception {
        // hudMappings and hudScale are read through Game.call, so they show the values held in
        // memory, not the file.
        assertEquals(bar, game.call("HudData", "hudMappings"));
        assertEquals(scale, (Float) game.call("HudData", "hudScale"));
        // The keys come from the live mappings in the game's options and are joined in a fixed
        // order: Toggle HUD first, then Jump.
        assertEquals(keys, Stream.of("key.hudmenu.toggle", "key.jump").map(name -> Arrays.stream(game.minecraft().f_91066_.f_92059_)
                .filter(mapping -> mapping.m_90860_().equals(name)).findFirst().orElseThrow().getKey().m_84874_())
                .collect(Collectors.joining(" ")));
    }
}
