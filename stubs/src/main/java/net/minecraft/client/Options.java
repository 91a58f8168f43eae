// Stand-in for Minecraft 1.20.1 (stubs/, not the game): the key mappings and options.txt.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public class Options {
    public KeyMapping[] f_92059_;
    public boolean f_92062_;
    /** Host: the game's own mappings, which its tick consumes and Controls' Reset All resets. */
    public final List<KeyMapping> vanillaMappings;
    public final KeyMapping keyFullscreen;
    private final Path file;

    public Options(Path gameDirectory) {
        file = gameDirectory.resolve("options.txt");
        keyFullscreen = new KeyMapping("key.fullscreen", GLFW.GLFW_KEY_F11, "key.categories.misc");
        vanillaMappings = List.of(
                new KeyMapping("key.attack", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay"),
                new KeyMapping("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay"),
                new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_MIDDLE, "key.categories.gameplay"),
                new KeyMapping("key.forward", GLFW.GLFW_KEY_W, "key.categories.movement"),
                new KeyMapping("key.left", GLFW.GLFW_KEY_A, "key.categories.movement"),
                new KeyMapping("key.back", GLFW.GLFW_KEY_S, "key.categories.movement"),
                new KeyMapping("key.right", GLFW.GLFW_KEY_D, "key.categories.movement"),
                new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement"),
                new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement"),
                new KeyMapping("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, "key.categories.movement"),
                new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory"),
                new KeyMapping("key.drop", GLFW.GLFW_KEY_Q, "key.categories.inventory"),
                new KeyMapping("key.swapOffhand", GLFW.GLFW_KEY_F, "key.categories.inventory"),
                new KeyMapping("key.chat", GLFW.GLFW_KEY_T, "key.categories.multiplayer"),
                new KeyMapping("key.playerlist", GLFW.GLFW_KEY_TAB, "key.categories.multiplayer"),
                new KeyMapping("key.screenshot", GLFW.GLFW_KEY_F2, "key.categories.misc"),
                keyFullscreen);
        // Holds only these seventeen mappings, while Minecraft's array is far longer and includes
        // the hotbar slots.
        f_92059_ = vanillaMappings.toArray(new KeyMapping[0]);
    }

    /** Host: reads each "key_NAME:KEY" line of options.txt; unknown names and keys are skipped. */
    public void load() {
        if (!Files.exists(file)) {
            return;
        }
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                if (!line.startsWith("key_") || colon < 0) {
                    continue;
                }
                for (KeyMapping mapping : f_92059_) {
                    if (mapping.m_90860_().equals(line.substring(4, colon))) {
                        try {
                            mapping.m_90848_(InputConstants.m_84851_(line.substring(colon + 1)));
                        } catch (IllegalArgumentException ignored) {
                            // The binding stays as it was.
                        }
                    }
                }
            }
        } catch (IOException unreadable) {
            // Minecraft logs a failed read and goes on, but this stub throws instead.
            throw new UncheckedIOException(unreadable);
        }
        KeyMapping.m_90854_();
    }

    public void m_92169_() {
        // Only key lines are written and the file is replaced, so any other option in options.txt
        // is lost; Minecraft saves all options and logs a failed write rather than throwing.
        List<String> lines = new ArrayList<>();
        for (KeyMapping mapping : f_92059_) {
            lines.add("key_" + mapping.m_90860_() + ":" + mapping.getKey().m_84874_());
        }
        try {
            Files.write(file, lines, StandardCharsets.UTF_8);
        } catch (IOException unwritable) {
            throw new UncheckedIOException(unwritable);
        }
    }
}
