package com.mivinor.hudmenu;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Holding Alt frees the mouse, and hovering the HUD with it shows the names. */
class PointerTest {
    private static final String JUMP_ICON = "{\"icons\": {\"key.jump\": \"item:minecraft:apple\"}";

    @TempDir
    Path directory;

    @Test
    void altFreesThePointerAndHoverNamesTheSlots() throws Exception {
        Game game = start("}");
        assertTrue(game.run("tick", "keydown left.alt").contains("mouse: released"));
        assertTrue(hover(game, 385).startsWith("text \"Jump\""));
        assertTrue(hover(game, 353).startsWith("text \"Collapse / expand\""));
        assertTrue(hover(game, 417).startsWith("text \"Settings\""));
        assertTrue(game.run("keyup left.alt").contains("mouse: grabbed"));

        game = start(", \"show_hover_tooltips\": false}");
        game.run("tick", "keydown left.alt");
        assertFalse(hover(game, 385).startsWith("text \"Jump\""));
    }

    /** The line drawn after the HUD's own when the pointer is over x on the bar. */
    private static String hover(Game game, int x) {
        List<String> frame = game.run("move " + x + " 26", "render");
        return frame.get(frame.size() - 2);
    }

    private Game start(String rest) throws Exception {
        return Game.start(directory, JUMP_ICON + rest);
    }
}
