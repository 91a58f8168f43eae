/*
 * Covers config/Hud_Menu/hud-menu.json. The first test drives the editor's pages by clicks, drags
 * and wheel steps and checks each written field. It then restarts and deletes the file, and checks
 * that closing the Preview writes back an equal object. The second test loads out-of-range values,
 * unknown names and bad icon references and checks what is kept or clamped. It then checks that a
 * truncated file leaves the defaults.
 */
package com.mivinor.hudmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Every change is written to hud-menu.json and restored at the next start; bad entries are dropped. */
class PersistenceTest {
    private static final String FILE = "config/Hud_Menu/hud-menu.json";

    @TempDir
    Path directory;

    @Test
    void changesMadeInTheGameAreWrittenAndRestoredAtTheNextStart() throws Exception {
        Game game = new Game(directory);
        game.run("key o", "click 109 216", "click 326 166", "click 90 70", "click 379 212", // List: Jump's icon, a chest
                "click 45 216", "mousedown 213 113", "drag 200 55", "mouseup 200 55", // Slots: its card onto the bar
                "click 200 55 1", "click 200 50", "click 80 78", "click 97 70", "click 373 212", "click 375 215", // in inventory: chest
                "click 228 55", "click 210 58", "click 310 95", "click 340 132", "click 400 169", "click 375 215", // settings
                "click 317 216", "mousedown 350 12", "drag 100 120", "mouseup 100 120", "scroll 1", "scroll 1", // Preview
                "key escape", "key escape", "bind key.jump j", "tick");
        // The object is read only after the editor has closed, the jump key is bound and a tick
        // has run, so it holds every change made above.
        JsonObject written = game.data();
        assertEquals("{\"key.jump\":\"item:minecraft:chest\"}", written.get("icons").toString());
        assertEquals("[\"key.jump\"]", written.get("order").toString());
        assertEquals("{\"key.jump\":{\"type\":\"inventory\",\"items\":[\"item:minecraft:chest\"]}}", written.get("conditions").toString());
        // The scale is two wheel steps of 0.05 up from 1.0.
        assertEquals(List.of("0.3676815", "0.47083333", "1.0999999", "below", "false", "timed", "10"), Stream.of("hud_x", "hud_y",
                "hud_scale", "key_badge_position", "show_hover_tooltips", "expand_behavior", "auto_collapse_seconds")
                .map(name -> written.get(name).getAsString()).toList());
        // Binding j outside the editor still lands in the keys object under key.jump.
        assertEquals("key.keyboard.j", written.getAsJsonObject("keys").get("key.jump").getAsString());

        // Restart, remove the file that was read, and let closing the Preview write the state in memory anew.
        game = new Game(directory);
        Files.delete(directory.resolve(FILE));
        game.run("key o", "click 317 216", "key escape");
        // The whole JsonObject is compared, so icons, order, conditions, keys and every setting
        // must come back unchanged from memory.
        assertEquals(written, game.data());
    }

    @Test
    void unsafeReferencesAndBadValuesAreDroppedOrClampedAndABrokenFileLeavesTheDefaults() throws Exception {
        Game.write(directory, FILE, "{\"hud_x\": 7, \"hud_y\": NaN, \"hud_scale\": 9, \"auto_collapse_seconds\": 40,"
                + " \"key_badge_position\": \"sideways\", \"expand_behavior\": \"sometimes\", \"icons\": {\"key.jump\": \"file:../x.png\","
                + " \"key.sneak\": \"file:a/b.png\", \"key.drop\": \"resource:minecraft:other/x.png\", \"key.chat\": \"http:x\","
                + " \"key.inventory\": \"item:minecraft:apple\"}, \"keys\": {\"key.sneak\": \"key.keyboard.nonsense\"}}");
        Game game = new Game(directory);
        // As in the first test, a bind and a tick come before the read, and the object then shows
        // what was kept from the file.
        game.run("bind key.jump j", "tick");
        JsonObject saved = game.data();
        // Of the five icons only the item reference survives. The file path climbing with .., the
        // file path with a subfolder, the resource minecraft:other/x.png and the http one are all
        // dropped.
        assertEquals("{\"key.inventory\":\"item:minecraft:apple\"}", saved.get("icons").toString());
        // Worked outcomes: hud_x 7 is clamped to 1.0, NaN for hud_y gives 0.02, scale 9 clamps to
        // 2.0 and 40 seconds to 10. The unknown names sideways and sometimes fall back to above
        // and manual.
        assertEquals(List.of("1.0", "0.02", "2.0", "10", "above", "manual"), Stream.of("hud_x", "hud_y", "hud_scale",
                "auto_collapse_seconds", "key_badge_position", "expand_behavior").map(name -> saved.get(name).getAsString()).toList());
        // key.keyboard.nonsense names no key, so sneak keeps its default Left Shift.
        assertEquals("key.keyboard.left.shift", saved.getAsJsonObject("keys").get("key.sneak").getAsString());

        // The text ends in a comma with no closing brace, so it is not valid JSON.
        Game.write(directory, FILE, "{\"hud_scale\": 1.5, \"icons\": {\"key.jump\": \"item:minecraft:apple\"}, \"order\": [\"key.jump\"],");
        game = new Game(directory);
        // The file's scale of 1.5 is not taken, so the default 1.0 stays.
        assertEquals(1.0F, (Float) game.call("HudData", "hudScale"));
        // The render shows the toggle texture at 383,16.
        assertTrue(game.run("render").contains("texture hudmenu:textures/gui/toggle.png 383,16 20x20"));
    }
}
