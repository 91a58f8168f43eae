/*
 * Opens the editor's rows page and uses the Jump row's key button three times. A key press binds
 * J, a right click binds the right mouse button, and Escape unbinds it instead of closing the
 * screen. After each step it checks the mod's data file, and where it matters the game's
 * options.txt.
 */
package com.mivinor.hudmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A row's key button binds the next key or mouse button; Escape unbinds; the binding is saved. */
class RebindTest {
    @TempDir
    Path directory;

    @Test
    void keyButtonBindsTheNextKeyOrMouseButtonAndEscapeUnbinds() throws Exception {
        Game game = new Game(directory);
        // 100,216 opens the rows page, and 250,160 is the Jump row's key button, which then waits
        // for input.
        List<String> waiting = game.run("key o", "click 100 216", "click 250 160", "render");
        assertTrue(waiting.stream().anyMatch(line -> line.startsWith("text \"> Press a key <\" ")));
        assertTrue(game.run("key j", "render").stream().anyMatch(line -> line.startsWith("text \"J\" ")));
        assertEquals("key.keyboard.j", savedKey(game));
        // The binding also reaches the game's own options.txt under key_key.jump.
        assertTrue(Files.readAllLines(directory.resolve("options.txt")).contains("key_key.jump:key.keyboard.j"));

        // The trailing 1 makes the click at 100,100 a right click, which the waiting button takes
        // as key.mouse.right.
        game.run("click 250 160", "click 100 100 1");
        assertEquals("key.mouse.right", savedKey(game));
        List<String> unbound = game.run("click 250 160", "key escape");
        assertFalse(unbound.contains("screen: none"));
        // Escape leaves key.keyboard.unknown, the unbound key.
        assertEquals("key.keyboard.unknown", savedKey(game));
        assertTrue(Files.readAllLines(directory.resolve("options.txt")).contains("key_key.jump:key.keyboard.unknown"));
    }

    private static String savedKey(Game game) throws Exception {
        return game.data().getAsJsonObject("keys").get("key.jump").getAsString();
    }
}
