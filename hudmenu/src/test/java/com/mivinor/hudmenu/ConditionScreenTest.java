package com.mivinor.hudmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Display conditions set with a right click on the editor's bar decide which entries the HUD shows. */
class ConditionScreenTest {
    private static final String ENTRIES = "\"icons\": {\"key.jump\": \"item:minecraft:apple\", \"key.sneak\": \"item:minecraft:compass\"}, "
            + "\"order\": [\"key.jump\", \"key.sneak\"]";

    @TempDir
    Path directory;

    @Test
    void inventoryAndEquippedConditionsFollowThePlayer() throws Exception {
        Game game = Game.start(directory, "{" + ENTRIES + "}");
        assertTrue(game.run("tick", "key o", "click 183 55 1").contains("screen: HudConditionScreen \"Display condition\""));
        // An item condition with no item cannot be saved.
        assertTrue(game.run("click 200 52", "screen").contains("  button \"Save\" 345,205 60x20 inactive"));
        // In the multi-item picker (second tab) a second click on the compass takes it off again.
        game.run("click 80 80", "click 80 44", "click 32 72", "click 54 72", "click 32 72");
        assertTrue(game.run("click 370 212", "screen").contains("  button \"Items: 1\" 21,69 132x20"));
        game.run("click 370 215");
        JsonObject condition = game.data().getAsJsonObject("conditions").getAsJsonObject("key.jump");
        assertEquals("inventory", condition.get("type").getAsString());
        assertEquals("[\"item:minecraft:clock\"]", condition.get("items").toString());

        // Equipped with the elytra (third tab, fifth item) for the sneak entry.
        game.run("click 213 55 1", "click 330 52", "click 80 80", "click 104 44", "click 120 72", "click 370 212", "click 370 215", "key escape");
        assertHud(game, false, false);
        game.run("give minecraft:clock");
        assertHud(game, true, false);
        for (String place : List.of("wear", "mainhand", "offhand")) {
            game.run("clear");
            assertHud(game, false, false);
            game.run(place + " minecraft:elytra", "give minecraft:clock");
            assertHud(game, true, true);
        }

        game = new Game(directory, "curios");
        assertHud(game, false, false);
        game.run("curio minecraft:elytra");
        assertHud(game, false, true);
    }

    @Test
    void storedCuriosAndBackpackConditionsAreHonoured() throws Exception {
        Game game = Game.start(directory, "{" + ENTRIES + ", \"conditions\": {"
                + "\"key.jump\": {\"type\": \"curios\", \"items\": [\"item:minecraft:elytra\"]}, "
                + "\"key.sneak\": {\"type\": \"sophisticated_backpack\"}}}", "curios", "sophisticatedbackpacks");
        game.run("wear minecraft:elytra", "mainhand minecraft:elytra");
        assertHud(game, false, false);
        game.run("wear sophisticatedbackpacks:backpack");
        assertHud(game, false, true);
        game.run("clear", "curio minecraft:elytra");
        assertHud(game, true, false);
        game.run("curio sophisticatedbackpacks:backpack");
        assertHud(game, true, true);
    }

    /** Whether the HUD shows the jump entry (apple) and the sneak entry (compass) once the mod has looked again. */
    private static void assertHud(Game game, boolean jump, boolean sneak) {
        List<String> frame = game.run("tick 6", "render");
        assertEquals(jump, frame.stream().anyMatch(line -> line.startsWith("item minecraft:apple ")), frame::toString);
        assertEquals(sneak, frame.stream().anyMatch(line -> line.startsWith("item minecraft:compass ")), frame::toString);
    }
}
