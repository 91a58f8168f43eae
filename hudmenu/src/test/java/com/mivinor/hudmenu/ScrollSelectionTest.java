package com.mivinor.hudmenu;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Alt + wheel steps through the visible entries, shows the selection and a click activates it. */
class ScrollSelectionTest {
    @TempDir
    Path directory;

    @Test
    void altWheelSelectsWrappingAndClickOnEmptySpaceActivates() throws Exception {
        Game game = Game.start(directory, "{\"icons\": {\"key.jump\": \"item:minecraft:apple\","
                + " \"key.drop\": \"item:minecraft:compass\", \"key.inventory\": \"item:minecraft:shield\"},"
                + " \"order\": [\"key.jump\", \"key.drop\", \"key.inventory\"]}");
        game.run("tick", "keydown left.alt");

        // Down (-1) starts at the first entry; the wheel is kept from the hotbar.
        List<String> first = game.run("scroll -1", "render");
        assertTrue(first.stream().noneMatch(line -> line.startsWith("game: hotbar slot")));
        assertTrue(first.contains("outline 327,16 20x20"));
        assertTrue(first.stream().anyMatch(line -> line.startsWith("text \"Jump\"")));
        // Up from the first wraps to the last, down from the last wraps to the first, then on.
        assertTrue(game.run("scroll 1", "render").stream().anyMatch(line -> line.startsWith("text \"Open/Close Inventory\"")));
        List<String> selected = game.run("scroll -1", "scroll -1", "render");
        assertTrue(selected.stream().anyMatch(line -> line.startsWith("text \"Drop Selected Item\"")));
        assertTrue(selected.contains("outline 359,16 20x20"));

        List<String> activated = game.run("click 10 200");
        assertTrue(activated.contains("input: key key.keyboard.q press"));
        assertTrue(activated.contains("game: key.drop clicked"));
        assertFalse(activated.contains("game: key.attack clicked"));

        assertTrue(game.run("keyup left.alt", "scroll -1").contains("game: hotbar slot 2"));
    }

    @Test
    void selectionOfAnEntryThatLeftTheHudIsDropped() throws Exception {
        Game game = Game.start(directory, "{\"icons\": {\"key.jump\": \"item:minecraft:apple\"},"
                + " \"order\": [\"key.jump\"], \"conditions\": {\"key.jump\": {\"type\": \"inventory\", \"items\": [\"item:minecraft:apple\"]}}}");
        game.run("give minecraft:apple", "tick", "keydown left.alt", "scroll -1");
        game.run("clear", "tick 5");

        // With no selection left, a click on empty space is not consumed and reaches the game.
        List<String> click = game.run("render", "click 10 200");
        assertTrue(click.stream().noneMatch(line -> line.startsWith("outline") || line.startsWith("input:")));
        assertTrue(click.contains("game: key.attack clicked"));
        // With no visible entry the wheel goes on to the hotbar, Alt or not.
        assertTrue(game.run("scroll -1").contains("game: hotbar slot 2"));
        // The entry coming back does not bring the dropped selection back.
        List<String> back = game.run("give minecraft:apple", "tick 5", "render", "click 10 200");
        assertTrue(back.contains("item minecraft:apple 377,18"));
        assertTrue(back.contains("game: key.attack clicked"));
    }
}
