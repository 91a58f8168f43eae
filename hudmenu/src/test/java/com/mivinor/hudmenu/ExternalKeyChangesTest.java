package com.mivinor.hudmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Bindings changed in vanilla's Controls reach hud-menu.json; its Reset All resets the mod's keys too. */
class ExternalKeyChangesTest {
    @TempDir
    Path directory;

    @Test
    void controlsChangesAreWrittenNextTickAndResetAllResetsModKeys() throws Exception {
        Game game = new Game(directory);
        game.run("tick", "bind key.hudmenu.toggle g", "tick");
        assertEquals("key.keyboard.g", key(game, "key.hudmenu.toggle"));
        // Every vanilla key is at its default here, so only the Reset All click can reset the mod's keys.
        game.run("open controls", "click 60 215");
        assertEquals("key.keyboard.f6", key(game, "key.hudmenu.toggle"));

        game.run("key escape", "bind key.jump j");
        assertEquals("key.keyboard.space", key(game, "key.jump"));
        game.run("tick");
        assertEquals("key.keyboard.j", key(game, "key.jump"));
    }

    @Test
    void rightClickOnResetAllLeavesModKeys() throws Exception {
        Game game = new Game(directory);
        game.run("bind key.hudmenu.open_editor p", "tick", "open controls", "click 60 215 1");
        assertEquals("key.keyboard.p", key(game, "key.hudmenu.open_editor"));
    }

    private static String key(Game game, String mapping) throws Exception {
        return game.data().getAsJsonObject("keys").get(mapping).getAsString();
    }
}
