/*
 * Drives one game through F6 and Alt-clicks on the toggle, checking the draw lines of a frame
 * rendered after the steps for which toggle region is drawn and whether the settings slot appears.
 * Every step shares the one Game, so each run starts from the state the one before left.
 */
package com.mivinor.hudmenu;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** F6, or Alt + click on the toggle, collapses or expands the HUD with its animation. */
class CollapseTest {
    /**
     * Expanded and collapsed are told apart only by where the 20x20 toggle is drawn: 383,16 or
     * 407,16.
     */
    private static final String EXPANDED = "texture hudmenu:textures/gui/toggle.png 383,16 20x20";
    private static final String COLLAPSED = "texture hudmenu:textures/gui/toggle.png 407,16 20x20";
    private static final String SETTINGS = "texture hudmenu:textures/gui/settings.png 409,18 16x16";

    @TempDir
    Path directory;

    @Test
    void f6AndAltClickOnTheToggleCollapseAndExpand() throws Exception {
        Game game = new Game(directory);
        List<String> sliding = game.run("key f6", "render");
        // One tick in, the toggle is sliding right and turning (its turned square is wider).
        assertTrue(sliding.containsAll(List.of("texture hudmenu:textures/gui/toggle.png 382,12 28x28", SETTINGS)),
                sliding.toString());
        List<String> collapsed = game.run("tick 30", "render");
        assertTrue(collapsed.contains(COLLAPSED), collapsed.toString());
        assertFalse(collapsed.contains(SETTINGS));

        // With Alt down, 417,26 falls inside the collapsed toggle at 407,16 (x 407 to 427, y 16 to
        // 36), so the click expands it.
        assertTrue(game.run("keydown left.alt", "click 417 26", "tick 30", "render").containsAll(List.of(EXPANDED, SETTINGS)));
        // Alt is still held from the keydown above; 393,26 lies on the expanded toggle at 383,16,
        // so this click collapses it again.
        collapsed = game.run("click 393 26", "tick 30", "render");
        assertTrue(collapsed.contains(COLLAPSED), collapsed.toString());
        assertFalse(collapsed.contains(SETTINGS));
    }
}
