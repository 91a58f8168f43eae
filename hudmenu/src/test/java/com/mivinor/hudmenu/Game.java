package com.mivinor.hudmenu;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Host;
import net.minecraftforge.fml.ModList;

/**
 * The stand-in game with Hud Menu loaded from its classes folder by the stand-in loader, as the game
 * loads the mod's jar, and driven with the host's commands. Each start loads the mod afresh.
 */
final class Game {
    private final Path directory;
    private final Host host;

    Game(Path directory, String... optionalMods) throws IOException {
        this.directory = directory;
        host = new Host(directory, List.of(Path.of(System.getProperty("hudmenu.classes"))), Set.of(optionalMods));
        host.takeOutput();
    }

    /** Writes a file under the game directory before a start, e.g. config/Hud_Menu/hud-menu.json. */
    static void write(Path directory, String file, String content) throws IOException {
        Files.createDirectories(directory.resolve(file).getParent());
        Files.writeString(directory.resolve(file), content, StandardCharsets.UTF_8);
    }

    /** Writes config/Hud_Menu/hud-menu.json, then starts the game. */
    static Game start(Path directory, String data, String... optionalMods) throws IOException {
        write(directory, "config/Hud_Menu/hud-menu.json", data);
        return new Game(directory, optionalMods);
    }

    /** Runs the commands in order and returns all they printed. */
    List<String> run(String... commands) {
        List<String> printed = new ArrayList<>();
        Arrays.stream(commands).forEach(command -> printed.addAll(host.run(command)));
        return printed;
    }

    Minecraft minecraft() {
        return host.minecraft();
    }

    Host host() {
        return host;
    }

    /** The mod's config folder, config/Hud_Menu. */
    Path config() {
        return directory.resolve("config").resolve("Hud_Menu");
    }

    JsonObject data() throws IOException {
        return new Gson().fromJson(Files.readString(config().resolve("hud-menu.json"), StandardCharsets.UTF_8), JsonObject.class);
    }

    /** Calls a public static method of the loaded mod's class, such as HudData.hudScale(). */
    Object call(String className, String method) throws ReflectiveOperationException {
        ClassLoader mod = ModList.get().getModContainerById("hudmenu").orElseThrow().getMod().getClass().getClassLoader();
        Method target = mod.loadClass("com.mivinor.hudmenu.client." + className).getMethod(method);
        return target.invoke(null);
    }
}
