package com.mivinor.hudmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The icon picker chooses items, image files or textures for a mapping, clears it or cancels. */
class IconPickerTest {
    @TempDir
    Path directory;

    @Test
    void pickerChoosesItemsFilesAndTexturesAndClears() throws Exception {
        Path icons = Files.createDirectories(directory.resolve("config/Hud_Menu/icons"));
        // 90 small images, the last two wide and tall: six rows of 17, one more than the grid shows.
        for (int i = 0; i < 90; i++) {
            image(icons, String.format("i%02d.png", i), 4, 4, "png");
        }
        image(icons, "tall.jpg", 16, 32, "jpg");
        image(icons, "wide.png", 32, 16, "png");
        Files.writeString(icons.resolve("notes.txt"), "not an image");
        Game game = Game.start(directory, "{\"icons\": {\"key.jump\": \"item:minecraft:apple\"}, \"order\": [\"key.jump\"]}");

        // A click on the bar slot picks its icon: the fourth tab holds apple, bread and golden apple.
        assertTrue(game.run("tick", "key o", "click 198 55").contains("screen: CreativeIconPickerScreen \"Choose an icon\""));
        assertTrue(game.run("click 120 44", "render").contains("item minecraft:bread 39,63"));
        game.run("click 47 72", "click 370 212");
        assertEquals("item:minecraft:bread", icon(game, "key.jump"));

        // The List page's icon button of Attack/Destroy: search, select, then Cancel keeps no icon.
        assertTrue(game.run("click 100 216", "click 328 74", "screen").contains("  button \"Use\" 347,202 64x20 inactive"));
        List<String> found = game.run("click 300 44", "type sword", "render");
        assertTrue(found.contains("item minecraft:diamond_sword 17,63") && !found.contains("item minecraft:stone 39,63"), found::toString);
        game.run("click 27 72", "click 310 212");
        assertFalse(game.data().getAsJsonObject("icons").has("key.attack"));

        // Image files: the scroll bar and the wheel move the grid a row; the files keep their shape.
        game.run("click 328 74", "click 100 212");
        assertTrue(game.run("move 28 74", "render").contains("tooltip \"i00.png\" 28,74"));
        List<String> last = game.run("click 416 170", "move 28 74", "render");
        assertTrue(last.contains("tooltip \"i17.png\" 28,74"), last::toString);
        assertTrue(last.stream().anyMatch(line -> line.endsWith(" 132,152 9x18")) && last.stream().anyMatch(line -> line.endsWith(" 150,156 18x9")));
        assertTrue(game.run("scroll 1", "render").contains("tooltip \"i00.png\" 28,74"));
        game.run("scroll -1", "click 158 160", "click 370 212");
        assertEquals("file:wide.png", icon(game, "key.attack"));

        // Textures by category: the fourth category is the items folder.
        game.run("click 328 74", "click 160 212");
        assertTrue(game.run("click 120 44", "render").contains("texture minecraft:textures/item/apple.png 18,64 18x18"));
        game.run("click 48 72", "click 370 212");
        assertEquals("resource:minecraft:textures/item/compass.png", icon(game, "key.attack"));

        game.run("click 328 74", "click 215 212");
        assertFalse(game.data().getAsJsonObject("icons").has("key.attack"));
        assertEquals("item:minecraft:bread", icon(game, "key.jump"));
    }

    private static void image(Path folder, String name, int width, int height, String format) throws IOException {
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, folder.resolve(name).toFile());
    }

    private static String icon(Game game, String mapping) throws IOException {
        return game.data().getAsJsonObject("icons").get(mapping).getAsString();
    }
}
