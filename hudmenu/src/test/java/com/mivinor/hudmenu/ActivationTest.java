/*
 * Runs a game harness in a temporary directory with a JSON HUD config and checks the printed event
 * lines. With Alt held, it expects a left click on an entry to press that entry's key or mouse
 * button, let the game see it, then release it. It also expects a right click to pass through to
 * the game, and a backpack entry to call its handler instead of pressing a key.
 */
package com.mivinor.hudmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Alt + click on an entry presses its key mapping now and releases it next tick. */
class ActivationTest {
    @TempDir
    Path directory;

    @Test
    void altClickPressesKeyMouseUnboundAndFullscreenMappings() throws Exception {
        // key.drop is configured as unbound, so its click below must still press something, and
        // the test expects a spare key, f24.
        Game game = Game.start(directory, "{\"icons\": {\"key.jump\": \"item:minecraft:apple\","
                + " \"key.drop\": \"item:minecraft:compass\", \"key.attack\": \"item:minecraft:shield\","
                + " \"key.fullscreen\": \"item:minecraft:elytra\"}, \"order\": [\"key.jump\", \"key.drop\", \"key.attack\","
                + " \"key.fullscreen\"], \"keys\": {\"key.drop\": \"key.keyboard.unknown\"}}");
        // Alt is pressed once here and stays down for every later run on this game, so each click
        // below is an Alt click.
        game.run("tick", "keydown left.alt");

        // Each click is followed by one tick: the game consumes the click before the release.
        List<String> jump = game.run("click 309 26");
        assertInOrder(jump, "input: key key.keyboard.space press", "game: key.jump clicked", "input: key key.keyboard.space release");
        // Only the entry under the pointer is activated, not its neighbours.
        assertFalse(jump.contains("game: key.attack clicked"));

        assertInOrder(game.run("click 341 26"), "input: key key.keyboard.f24 press", "game: key.drop clicked",
                "input: key key.keyboard.f24 release");
        // Pressing through f24 does not rebind the mapping: its stored key is still unknown.
        assertEquals("key.keyboard.unknown", Arrays.stream(game.minecraft().f_91066_.f_92059_)
                .filter(mapping -> mapping.m_90860_().equals("key.drop")).findFirst().orElseThrow().getKey().m_84874_());

        assertInOrder(game.run("click 365 26"), "input: mouse key.mouse.left press", "game: key.attack clicked",
                "input: mouse key.mouse.left release");

        // Fullscreen is checked by its effect on the window rather than by a release line.
        assertInOrder(game.run("click 391 26"), "input: key key.keyboard.f11 press", "window: fullscreen on");

        // Only a left press activates: a right click goes on to the game's own mapping.
        List<String> right = game.run("click 309 26 1");
        assertTrue(right.contains("game: key.use clicked"));
        assertTrue(right.stream().noneMatch(line -> line.startsWith("input:")));
    }

    /**
     * The extra mod id given to the harness makes the backpack mapping available.
     */
    @Test
    void backpackKeyCallsItsHandlerInsteadOfAPress() throws Exception {
        Game game = Game.start(directory, "{\"icons\": {\"key.sophisticatedbackpacks.open_backpack\":"
                + " \"item:minecraft:apple\"}, \"order\": [\"key.sophisticatedbackpacks.open_backpack\"]}", "sophisticatedbackpacks");
        List<String> printed = game.run("tick", "keydown left.alt", "click 393 26", "tick");
        assertTrue(printed.contains("sophisticatedbackpacks: open or close backpack"));
        assertTrue(printed.stream().noneMatch(line -> line.startsWith("input:")));
    }

    /**
     * Each line must occur after the previous one. A missing line gives indexOf -1, which fails
     * because -1 is never greater than the starting previous of -1.
     */
    private static void assertInOrder(List<String> printed, String... lines) {
        int previous = -1;
        for (String line : lines) {
            int index = printed.indexOf(line);
            assertTrue(index > previous, line + " in order in " + printed);
            previous = index;
        }
    }
}
