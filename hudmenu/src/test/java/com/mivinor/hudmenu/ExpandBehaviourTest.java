/*
 * Starts the game with each expand_behavior setting in hud-menu.json and tells expanded from
 * collapsed by whether the settings slot is drawn after 30 ticks. Without the setting, the HUD
 * keeps what the player chose; with hold it follows Left Alt; with timed it collapses once
 * auto_collapse_seconds pass without input.
 */
package com.mivinor.hudmenu;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The HUD expands by hand, only while Alt is held, or collapses after the set seconds idle. */
class ExpandBehaviourTest {
    private static final String SETTINGS = "texture hudmenu:textures/gui/settings.png 409,18 16x16";

    @TempDir
    Path directory;

    @Test
    void manualKeepsWhatThePlayerSet() throws Exception {
        Game game = Game.start(directory, "{\"auto_collapse_seconds\": 1}");
        // Sleeping 1.05 seconds passes the one-second limit, yet with no expand_behavior set the
        // HUD stays expanded.
        assertTrue(game.run("tick", "sleep 1.05", "tick 30", "render").contains(SETTINGS));
        // After F6 collapses it, holding Alt does not bring it back.
        assertFalse(game.run("key f6", "keydown left.alt", "tick 30", "render").contains(SETTINGS));
    }

    @Test
    void holdExpandsOnlyWhileAltIsHeld() throws Exception {
        Game game = Game.start(directory, "{\"expand_behavior\": \"hold\"}");
        assertFalse(game.run("tick 30", "render").contains(SETTINGS));
        assertTrue(game.run("keydown left.alt", "tick 30", "render").contains(SETTINGS));
        // While Alt is held, F6 leaves the HUD expanded.
        assertTrue(game.run("key f6", "tick 30", "render").contains(SETTINGS));
        assertFalse(game.run("keyup left.alt", "tick 30", "render").contains(SETTINGS));
    }

    @Test
    void timedCollapsesAfterTheSetSecondsWithoutActivity() throws Exception {
        Game game = Game.start(directory, "{\"expand_behavior\": \"timed\", \"auto_collapse_seconds\": 1}");
        // With no input, 1.05 seconds idle is over the one-second limit, so the HUD has collapsed.
        assertFalse(game.run("sleep 1.05", "tick 30", "render").contains(SETTINGS));
        assertTrue(game.run("keydown left.alt", "tick 30", "render").contains(SETTINGS));
        // Unlike hold, releasing Alt here leaves the HUD expanded.
        assertTrue(game.run("keyup left.alt", "tick 30", "render").contains(SETTINGS));
    }
}
