/*
 * Builds bars from icon and order lists through start. The first test checks the page's counter,
 * pool card and tooltips, then uses drags from the pool to the bar, along the bar and off the bar.
 * It reads the saved order after each drag, and a plain click on a slot opens the icon picker. The
 * second test fills the bar to eight, adds a ninth beyond the last slot and checks that a tenth is
 * refused.
 */
package com.mivinor.hudmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The slots page shows the bar and the pool; drags add, reorder and remove slots; a click picks an icon. */
class SlotsPageTest {
    @TempDir
    Path directory;

    @Test
    void dragsEditTheBarAndAClickOpensThePicker() throws Exception {
        // Jump and Drop both have icons but only Jump is on the bar, so Drop's card waits in the
        // pool.
        Game game = start(List.of("key.jump", "key.drop"), List.of("key.jump"));
        List<String> page = game.run("key o", "move 198 55", "render");
        // The counter shows one bar entry, and the pool card for Drop is the bread at 205,105.
        assertTrue(page.contains("text \"1 / 20\" 223,30"));
        assertTrue(page.contains("item minecraft:bread 205,105"));
        assertTrue(page.stream().anyMatch(line -> line.startsWith("tooltip \"Jump\" ")));
        assertTrue(game.run("move 228 55", "render").stream().anyMatch(line -> line.startsWith("tooltip \"Settings\" ")));

        // The pool card dragged up to 180,55, left of Jump, is inserted first.
        game.run("mousedown 205 120", "drag 205 80", "drag 180 55", "mouseup 180 55");
        assertEquals("[\"key.drop\",\"key.jump\"]", game.data().get("order").toString());
        assertTrue(game.run("render").stream().anyMatch(line -> line.startsWith("text \"2 / 20\" ")));

        // The first slot dragged right past the end at 400,55 moves to the last place.
        game.run("mousedown 183 55", "drag 200 55", "drag 400 55", "mouseup 400 55");
        assertEquals("[\"key.jump\",\"key.drop\"]", game.data().get("order").toString());
        // A bar slot dragged down into the pool leaves the bar, and its card shows in the pool
        // again at 205,105.
        game.run("mousedown 213 55", "drag 213 100", "drag 200 150", "mouseup 200 150");
        assertEquals("[\"key.jump\"]", game.data().get("order").toString());
        assertTrue(game.run("render").contains("item minecraft:bread 205,105"));

        // A click without a drag on a slot opens the icon picker.
        assertTrue(game.run("click 198 55").contains("screen: CreativeIconPickerScreen \"Choose an icon\""));
    }

    @Test
    void aPoolDropBeyondTheLastSlotGoesLastAndATenthIsRefused() throws Exception {
        List<String> names = List.of("key.attack", "key.use", "key.pickItem", "key.forward", "key.left", "key.back", "key.right",
                "key.jump", "key.sneak", "key.sprint");
        // The first eight names go on the bar; sneak and sprint wait in the pool.
        Game game = start(names, names.subList(0, 8));
        // 410,55 lies past the last of the eight slots, so sneak goes last, at index 8.
        game.run("key o", "mousedown 100 120", "drag 100 80", "drag 410 55", "mouseup 410 55");
        assertEquals("key.sneak", game.data().getAsJsonArray("order").get(8).getAsString());
        // With nine entries the second drop is refused: the order stays at nine and Sprint is
        // still drawn as a pool card.
        List<String> page = game.run("mousedown 200 120", "drag 200 80", "drag 100 55", "mouseup 100 55", "render");
        assertEquals(9, game.data().getAsJsonArray("order").size());
        assertTrue(page.stream().anyMatch(line -> line.startsWith("text \"9 / 20\" ")));
        assertTrue(page.stream().anyMatch(line -> line.startsWith("text \"Sprint\" ")));
    }

    private Game start(List<String> icons, List<String> order) throws Exception {
        // Every icon is an apple except key.drop's bread, so a Drop card can be told apart by its
        // item.
        String iconJson = icons.stream()
                .map(name -> "\"" + name + "\": \"item:minecraft:" + (name.equals("key.drop") ? "bread" : "apple") + "\"")
                .collect(Collectors.joining(", "));
        String orderJson = order.stream().map(name -> "\"" + name + "\"").collect(Collectors.joining(", "));
        return Game.start(directory, "{\"icons\": {" + iconJson + "}, \"order\": [" + orderJson + "]}");
    }
}
