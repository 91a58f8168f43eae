/*
 * Writes hud-menu.json with out-of-range numbers, bad icon references, malformed conditions and a
 * custom order, starts a game on it, and reads back what the mod kept. The result comes either
 * from the rewritten file or from HudData's static lists, fetched by reflection through Game.call.
 * The file is rewritten by save, which rebinds a key so the mod writes its state on the next tick.
 */
package com.mivinor.hudmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules HudData applies to hud-menu.json at start: clamping, safe references, conditions and the bar's order. */
class HudDataRulesTest {
    private static final String FILE = "config/Hud_Menu/hud-menu.json";

    @TempDir
    Path directory;

    @Test
    void clampsLowValuesDropsNonFiniteOnesAndKeepsOnlySafeReferences() throws Exception {
        // 1e999 overflows to infinity for hud_x. Of the icons only a, c and e should remain: b has
        // capitals, d and g end in .txt, f holds a backslash, h is an object rather than a string,
        // and i names no file.
        Game.write(directory, FILE, "{\"hud_x\": 1e999, \"hud_y\": -3, \"hud_scale\": 0.2, \"auto_collapse_seconds\": 0, \"icons\": {"
                + "\"a\": \"item:minecraft:apple\", \"b\": \"item:Minecraft:Apple\", \"c\": \"resource:minecraft:textures/item/apple.png\","
                + " \"d\": \"resource:minecraft:textures/item/apple.txt\", \"e\": \"file:icon.jpeg\", \"f\": \"file:a\\\\b.png\","
                + " \"g\": \"file:notes.txt\", \"h\": {\"file\": \"x.png\"}, \"i\": \"file:\"}}");
        JsonObject saved = save(new Game(directory));
        // The values are compared as strings, so hud_y must come back as 0.0, hud_scale 0.2 as
        // 0.75 and 0 seconds as 1.
        assertEquals(List.of("0.98", "0.0", "0.75", "1"), List.of(saved.get("hud_x").getAsString(), saved.get("hud_y").getAsString(),
                saved.get("hud_scale").getAsString(), saved.get("auto_collapse_seconds").getAsString()));
        assertEquals("{\"a\":\"item:minecraft:apple\",\"c\":\"resource:minecraft:textures/item/apple.png\",\"e\":\"file:icon.jpeg\"}",
                saved.get("icons").toString());
    }

    @Test
    void parsesConditionsAndDropsThoseWithoutValidItemsOrIcon() throws Exception {
        // Expected: the unknown type teleport becomes always, and a lone item becomes an items
        // list. A list keeps only valid item references, so key.drop keeps just the shield.
        // key.chat has no valid item left and is dropped; so are key.inventory, which has no icon,
        // and key.use, whose condition is a plain string.
        Game.write(directory, FILE, "{\"icons\": {\"key.jump\": \"item:minecraft:apple\", \"key.sneak\": \"item:minecraft:apple\","
                + " \"key.drop\": \"item:minecraft:apple\", \"key.chat\": \"item:minecraft:apple\"}, \"conditions\": {"
                + "\"key.jump\": {\"type\": \"teleport\"}, \"key.sneak\": {\"type\": \"inventory\", \"item\": \"item:minecraft:apple\"},"
                + " \"key.drop\": {\"type\": \"equipped\", \"items\": [\"item:minecraft:shield\", \"file:x.png\", \"item:Bad\", 5]},"
                + " \"key.chat\": {\"type\": \"inventory\", \"items\": [\"resource:minecraft:textures/item/apple.png\"]},"
                + " \"key.inventory\": {\"type\": \"inventory\", \"item\": \"item:minecraft:apple\"}, \"key.use\": \"always\"}}");
        Game game = new Game(directory);
        game.run("tick");
        // With an empty inventory only key.jump (always) and key.chat (condition dropped) are
        // shown; key.sneak and key.drop wait for their items.
        assertEquals(List.of("key.jump", "key.chat"), game.call("HudData", "visibleHudMappings"));
        assertEquals("{\"key.jump\":{\"type\":\"always\"},\"key.sneak\":{\"type\":\"inventory\",\"items\":[\"item:minecraft:apple\"]},"
                + "\"key.drop\":{\"type\":\"equipped\",\"items\":[\"item:minecraft:shield\"]}}", save(game).get("conditions").toString());
    }

    @Test
    void ordersTheBarFromTheFileAndDropsWhatCannotBeShown() throws Exception {
        List<String> names = List.of("key.attack", "key.use", "key.pickItem", "key.forward", "key.left", "key.back", "key.right",
                "key.jump", "key.sneak", "key.sprint");
        JsonObject icons = new JsonObject();
        names.forEach(name -> icons.addProperty(name, "item:minecraft:apple"));
        List<String> order = new ArrayList<>(names);
        // The file's order is the ten names reversed, headed by key.nothing, which has no icon.
        Collections.reverse(order);
        order.add(0, "key.nothing");
        Game.write(directory, FILE, "{\"icons\": " + icons + ", \"order\": " + new Gson().toJson(order) + "}");
        // subList(1, 10) is the order without key.nothing and without its last name, key.attack,
        // so nine names remain in reversed order.
        assertEquals(order.subList(1, 10), new Game(directory).call("HudData", "hudMappings"));

        // Without "order" the icons go on the bar in file order; a name no mapping has goes once in a world.
        Game.write(directory, FILE, "{\"icons\": {\"key.sneak\": \"item:minecraft:apple\", \"key.unknown\": \"item:minecraft:apple\","
                + " \"key.jump\": \"item:minecraft:apple\"}}");
        Game game = new Game(directory);
        // Run outside a world first, so key.unknown is still kept.
        game.run("world leave", "tick");
        assertEquals(List.of("key.sneak", "key.unknown", "key.jump"), game.call("HudData", "hudMappings"));
        game.run("world join", "tick");
        assertEquals(List.of("key.sneak", "key.jump"), game.call("HudData", "hudMappings"));
    }

    /** Makes the mod write hud-menu.json from its state: a key changed as in Controls is written on the next tick. */
    private static JsonObject save(Game game) throws Exception {
        // Binding key.swapOffhand to g counts as a change made in Controls; the tick that follows
        // writes the file.
        game.run("bind key.swapOffhand g", "tick");
        return game.data();
    }
}
