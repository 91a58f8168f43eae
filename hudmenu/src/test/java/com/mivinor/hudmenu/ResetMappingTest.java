/*
 * Starts with Jump and Drop on the bar and Jump rebound to J. The Jump row's Reset at 370,160 is
 * first declined and then confirmed. Declining keeps the data object and the live key as they
 * were. Confirming brings the live and saved key back to Space, drops Jump's icon and leaves only
 * Drop in the order.
 */
package com.mivinor.hudmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A row's Reset asks, then restores the default key and drops the icon and the bar slot. */
class ResetMappingTest {
    @TempDir
    Path directory;

    @Test
    void resetAsksThenRestoresTheKeyAndDropsTheIcon() throws Exception {
        Game game = Game.start(directory, "{\"icons\": {\"key.jump\": \"item:minecraft:apple\", \"key.drop\":"
                + " \"item:minecraft:bread\"}, \"order\": [\"key.jump\", \"key.drop\"], \"keys\": {\"key.jump\": \"key.keyboard.j\"}}");
        // Taken before any click, so the declined reset can be shown to write nothing.
        JsonObject before = game.data();
        assertTrue(game.run("key o", "click 100 216", "click 370 160").contains("screen: ConfirmScreen \"Reset this mapping?\""));
        // 290,146 declines the confirm screen and returns to the editor.
        assertTrue(game.run("click 290 146").contains("screen: HudMenuScreen \"Hud Menu Editor\""));
        assertEquals(before, game.data());
        assertEquals("key.keyboard.j", liveKey(game));

        // 130,146 confirms the reset.
        game.run("click 370 160", "click 130 146");
        JsonObject after = game.data();
        assertEquals("key.keyboard.space", liveKey(game));
        assertEquals("key.keyboard.space", after.getAsJsonObject("keys").get("key.jump").getAsString());
        assertFalse(after.getAsJsonObject("icons").has("key.jump"));
        assertEquals("[\"key.drop\"]", after.get("order").toString());
    }

    /**
     * Reads the key from the game's mapping list, not from the saved file, so it checks the
     * binding in effect.
     */
    private static String liveKey(Game game) {
        return Arrays.stream(game.minecraft().f_91066_.f_92059_).filter(mapping -> mapping.m_90860_().equals("key.jump"))
                .findFirst().orElseThrow().getKey().m_84874_();
    }
}
