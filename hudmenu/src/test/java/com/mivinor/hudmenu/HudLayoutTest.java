package com.mivinor.hudmenu;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of HudOverlay's layout and hit test that the HUD rests on. */
class HudLayoutTest {
    /** Six entries; with their badges (Space 36, Left Shift 66) and the settings slot the bar is 226 wide. */
    private static final String WIDE = "{\"icons\": {\"key.jump\": \"item:minecraft:apple\","
            + " \"key.sneak\": \"item:minecraft:compass\", \"key.drop\": \"item:minecraft:apple\","
            + " \"key.chat\": \"item:minecraft:apple\", \"key.inventory\": \"item:minecraft:apple\","
            + " \"key.forward\": \"item:minecraft:apple\"}, ";

    @TempDir
    Path directory;

    @Test
    void barOpensAwayFromItsSideStaysOnScreenAndKeepsRoomForBadges() throws Exception {
        // Left of the middle: the bar opens to the right, the toggle held back so it ends at the right edge;
        // badges above keep 16 free at the top.
        Game game = Game.start(directory, WIDE + "\"hud_x\": 0.49, \"hud_y\": 0.0}");
        assertTrue(game.run("tick", "render").containsAll(List.of("texture hudmenu:textures/gui/toggle.png 407,16 20x20",
                "item minecraft:apple 187,18")));
        assertTrue(game.run("key f6", "tick 30", "render").contains("texture hudmenu:textures/gui/toggle.png 177,16 20x20"));

        // From the middle on: the bar opens to the left and ends at the left edge; badges below keep 16 at the bottom.
        game = Game.start(directory, WIDE + "\"hud_x\": 0.5, \"hud_y\": 1.0, \"key_badge_position\": \"below\"}");
        assertTrue(game.run("tick", "render").containsAll(List.of("texture hudmenu:textures/gui/toggle.png 0,204 20x20",
                "item minecraft:apple 34,206", "texture hudmenu:textures/gui/keycap.png 24,223 36x16")));
        assertTrue(game.run("key f6", "tick 30", "render").contains("texture hudmenu:textures/gui/toggle.png 230,204 20x20"));
    }

    @Test
    void altClickHitsWhatIsDrawnAtScaleAndNoSlotWhileCollapsing() throws Exception {
        Game game = Game.start(directory, "{\"icons\": {\"key.jump\": \"item:minecraft:apple\"},"
                + " \"hud_x\": 0.1, \"hud_y\": 0.5, \"hud_scale\": 2.0}");
        // Scaled 2x about the collapsed toggle's centre (53,130), the settings slot at 83,120 is drawn at 113,110;
        // 90,135 lies on where it would be unscaled, 140,140 on where it is drawn.
        assertTrue(game.run("tick", "render").contains("texture hudmenu:textures/gui/settings.png 117,114 32x32"));
        List<String> unscaledSpot = game.run("keydown left.alt", "click 90 135");
        assertTrue(unscaledSpot.contains("game: key.attack clicked"), unscaledSpot.toString());
        assertTrue(game.run("click 140 140").contains("screen: HudMenuScreen \"Hud Menu Editor\""));

        // Four ticks into collapsing (0.37 expanded) the first entry is still drawn but takes no click.
        assertTrue(game.run("key escape", "key f6", "tick 3", "render").contains("item minecraft:apple 49,114"));
        List<String> collapsing = game.run("click 60 135");
        assertTrue(collapsing.contains("game: key.attack clicked"), collapsing.toString());
        assertFalse(collapsing.contains("input: key key.keyboard.space press"));
    }
}
