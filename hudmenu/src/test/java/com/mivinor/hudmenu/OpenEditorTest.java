/*
 * Checks two ways into the Hud Menu Editor screen. After a tick, the O key opens it and Escape
 * leaves no screen. Then, with Left Alt held, a click at 417,26 on the HUD's settings slot opens
 * it too, and the game gets no attack click.
 */
package com.mivinor.hudmenu;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** O, or Alt + click on the settings slot, opens the editor. */
class OpenEditorTest {
    private static final String EDITOR = "screen: HudMenuScreen \"Hud Menu Editor\"";

    @TempDir
    Path directory;

    @Test
    void keyOrSettingsSlotOpensEditor() throws Exception {
        Game game = new Game(directory);
        assertTrue(game.run("tick", "key o").contains(EDITOR));
        assertTrue(game.run("key escape").contains("screen: none"));

        List<String> slot = game.run("keydown left.alt", "click 417 26");
        assertTrue(slot.contains(EDITOR));
        assertFalse(slot.contains("game: key.attack clicked"));
    }
}
