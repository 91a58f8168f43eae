/*
 * Writes a 16x16 PNG and a hud-menu.json with five entries covering item, file and texture icons,
 * placed at 0.1,0.5 and scaled 2. It checks the draw lines of a frame, then that nothing is drawn
 * with the GUI hidden, in the editor or outside a world, and finally how key_badge_position moves
 * or removes the badges. start rebuilds the game on the same directory, so the image written once
 * serves every start.
 */
package com.mivinor.hudmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The HUD overlay draws the toggle, the entries' icons, the settings slot and key badges where stored. */
class HudDrawingTest {
    /**
     * The JSON object is left open so start can append options before the closing brace.
     */
    private static final String SETTINGS = "{\"icons\": {\"key.jump\": \"item:minecraft:apple\", \"key.drop\": \"file:a.png\","
            + " \"key.chat\": \"resource:minecraft:textures/item/apple.png\", \"key.inventory\": \"item:minecraft:nothing\","
            + " \"key.forward\": \"file:gone.png\"}, \"order\": [\"key.jump\", \"key.drop\", \"key.chat\", \"key.inventory\","
            + " \"key.forward\"], \"hud_x\": 0.1, \"hud_y\": 0.5, \"hud_scale\": 2.0";

    @TempDir
    Path directory;

    @Test
    void drawsEntriesAndBadgesAtStoredPlaceAndScaleOnlyInPlay() throws Exception {
        Path icons = Files.createDirectories(directory.resolve("config/Hud_Menu/icons"));
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", icons.resolve("a.png").toFile());
        Game game = start("");
        // The collapsed toggle sits at 43,120 and the bar is scaled 2x about its centre (53,130).
        List<String> frame = game.run("tick", "render");
        // At scale 2 the drawn sizes double: the 20 toggle becomes 40 and 16 icons become 32. The
        // Space keycap is key.jump's badge.
        assertTrue(frame.containsAll(List.of("texture hudmenu:textures/gui/toggle.png 353,110 40x40",
                "item minecraft:apple 53,114", "texture minecraft:textures/item/apple.png 165,114 32x32",
                "text \"?\" 223,118" /* unknown item */, "text \"?\" 271,118" /* no file */,
                "texture hudmenu:textures/gui/settings.png 309,114 32x32",
                "texture hudmenu:textures/gui/keycap.png 33,80 72x32", "text \"Space\" 39,88")), frame.toString());
        // a.png is drawn from a texture under hudmenu:player_icons/ whose rest of the name is not
        // fixed, so a pattern matches it.
        assertTrue(frame.stream().anyMatch(line -> line.matches("texture hudmenu:player_icons/\\S+ 117,114 32x32")),
                frame.toString());

        // The whole output is fills: 0, meaning nothing at all was drawn.
        assertEquals(List.of("fills: 0"), game.run("gui hide", "render"));
        assertFalse(game.run("gui show", "key o", "render").stream().anyMatch(line -> line.contains("toggle.png")));
        game.run("key escape", "world leave");
        assertEquals(List.of("fills: 0"), game.run("render"));

        // With badges below, the Space keycap moves from y 80 to y 148.
        assertTrue(start(", \"key_badge_position\": \"below\"").run("tick", "render")
                .contains("texture hudmenu:textures/gui/keycap.png 33,148 72x32"));
        frame = start(", \"key_badge_position\": \"hidden\"").run("tick", "render");
        // With badges hidden, their room is gone and the settings slot moves left from 309 to 277.
        assertTrue(frame.contains("texture hudmenu:textures/gui/settings.png 277,114 32x32"), frame.toString());
        assertFalse(frame.stream().anyMatch(line -> line.contains("keycap") || line.contains("Space")), frame.toString());
    }

    private Game start(String extra) throws Exception {
        return Game.start(directory, SETTINGS + extra + "}");
    }
}
