package com.mivinor.hudmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The editor's Preview moves the HUD by dragging, flips the collapsed preview and scales with the wheel. */
class PositionScreenTest {
    @TempDir
    Path directory;

    @Test
    void previewDragsFlipsAndScalesAndKeepsThemOnClose() throws Exception {
        Game game = Game.start(directory, "{\"icons\": {\"key.jump\": \"item:minecraft:apple\"}, \"order\": [\"key.jump\"]}");
        assertTrue(game.run("tick", "key o", "click 310 216").contains("screen: HudPositionScreen \"Preview\""));
        // The expanded toggle sits left of the bar; a click on it without moving collapses the preview.
        List<String> collapsed = game.run("click 353 26", "render");
        assertTrue(collapsed.contains("texture hudmenu:textures/gui/toggle.png 407,16 20x20"));
        assertFalse(collapsed.stream().anyMatch(line -> line.startsWith("item minecraft:apple")));
        // A press on the toggle that moves is a drag, not a click: the preview stays collapsed.
        List<String> dragged = game.run("mousedown 410 26", "drag 300 100", "mouseup 300 100", "render");
        assertTrue(dragged.contains("texture hudmenu:textures/gui/toggle.png 297,90 20x20"));
        assertFalse(dragged.stream().anyMatch(line -> line.startsWith("item minecraft:apple")));
        assertTrue(game.run("click 305 100", "render").stream().anyMatch(line -> line.startsWith("item minecraft:apple")));

        for (int i = 0; i < 6; i++) {
            game.run("scroll -1");
        }
        assertEquals(0.75F, (Float) game.call("HudData", "hudScale"));
        for (int i = 0; i < 26; i++) {
            game.run("scroll 1");
        }
        assertEquals(2.0F, (Float) game.call("HudData", "hudScale"));
        game.run("scroll -1", "scroll -1");
        assertTrue(game.run("key escape").contains("screen: HudMenuScreen \"Hud Menu Editor\""));

        JsonObject data = game.data();
        assertEquals(297 / 427.0F, data.get("hud_x").getAsFloat(), 1e-4);
        assertEquals(90 / 240.0F, data.get("hud_y").getAsFloat(), 1e-4);
        assertEquals(1.9F, data.get("hud_scale").getAsFloat(), 1e-4);
    }
}
