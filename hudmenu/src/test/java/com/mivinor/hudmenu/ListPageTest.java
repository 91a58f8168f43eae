/*
 * Opens the editor's List page with one optional mod loaded and checks the entry count, the
 * category menu and its scrolling, the icon filter and the search. It reads these from screen and
 * render dumps. names reads the entry labels after each step, and each filter combines with those
 * set before it.
 */
package com.mivinor.hudmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The list page shows every key mapping; search, mod category and icon filter narrow it. */
class ListPageTest {
    @TempDir
    Path directory;

    @Test
    void searchCategoryAndIconFilterNarrowTheList() throws Exception {
        Game game = Game.start(directory, "{\"icons\": {\"key.jump\": \"item:minecraft:apple\","
                + " \"key.hudmenu.toggle\": \"item:minecraft:bread\"}}", "sophisticatedbackpacks");
        List<String> screen = game.run("key o", "click 100 216", "screen");
        assertEquals(21, screen.stream().filter(line -> line.startsWith("    entry ")).count());
        assertTrue(screen.contains("  button \"Reset all\" 223,206 60x20"));

        // The category menu opens from 60,33; after scroll -2 its rows sit at y 49 to 109, and the
        // backpack mod's name is cut short.
        List<String> menu = game.run("click 60 33", "scroll -2", "render");
        assertTrue(menu.containsAll(List.of("text \"All mods\" 26,49", "text \"Hud Menu\" 26,69", "text \"Minecraft\" 26,89",
                "text \"Sophistica...\" 26,109")));
        // Escape closes only the menu; the list stays open and the menu's rows are no longer
        // drawn.
        List<String> escaped = game.run("key escape", "screen", "render");
        assertTrue(escaped.contains("    entry \"Function: Attack/Destroy\" 23,59 384x30"));
        assertFalse(escaped.contains("text \"Minecraft\" 26,89"));
        game.run("click 60 33", "click 60 73");
        // The row at y 73 is Hud Menu, leaving its three mappings.
        assertEquals(List.of("Hold for mouse", "Open editor", "Toggle HUD"), names(game));
        // The second dropdown is the icon filter; its row at 73 keeps only mappings with an icon,
        // and only the toggle has one (bread).
        game.run("click 160 33", "click 160 73");
        assertEquals(List.of("Toggle HUD"), names(game));
        // The row at 93 keeps those without an icon.
        game.run("click 160 33", "click 160 93");
        assertEquals(List.of("Hold for mouse", "Open editor"), names(game));
        // The search open applies on top of Hud Menu and no icon.
        game.run("click 300 33", "type open");
        assertEquals(List.of("Open editor"), names(game));
        // Switching the category to the backpack mod (row 113), then to All mods (row 53), keeps
        // the search and the icon filter.
        game.run("click 60 33", "click 60 113");
        assertEquals(List.of("Open Backpack"), names(game));
        game.run("click 60 33", "click 60 53");
        assertEquals(List.of("Open Backpack", "Open Chat", "Open editor", "Open/Close Inventory"), names(game));
        // The menu's bottom edge picks its last row.
        game.run("click 60 33", "click 60 123");
        assertEquals(List.of("Open Backpack"), names(game));

        // A click away from the open filter menu closes it without choosing a row or starting a
        // rebind of the entry beneath.
        List<String> closed = game.run("click 160 33", "click 250 74", "render");
        assertTrue(closed.stream().noneMatch(line -> line.startsWith("text \"With icon\"") || line.contains("Press a key")));
        // After the click at 45,216, the button at 223,206 reads Reset instead of Reset all.
        assertTrue(game.run("click 45 216", "screen").contains("  button \"Reset\" 223,206 60x20"));
    }

    private static List<String> names(Game game) {
        // Entry lines begin with four spaces, entry, a space, a quote and "Function: ", 21
        // characters in all, so the name runs from index 21 to the next quote.
        return game.run("screen").stream().filter(line -> line.startsWith("    entry \"Function: "))
                .map(line -> line.substring(21, line.indexOf('"', 21))).toList();
    }
}
