// Stand-in for Minecraft 1.20.1 (stubs/, not the game): keys by GLFW code and by name.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    /**
     * The table holds only the runs named below. Keypad keys, Num Lock, Scroll Lock, Print Screen
     * and Pause get no name here, unlike in Minecraft, which names them. So this stub calls them
     * key.keyboard.<code>, and m_84851_ throws for their game names.
     */
    private static final Map<Integer, String> KEYBOARD_NAMES = new HashMap<>();

    static {
        String[] named = {"space", "apostrophe", "comma", "minus", "period", "slash", "semicolon", "equal",
                "left.bracket", "backslash", "right.bracket", "grave.accent"};
        int[] codes = {GLFW.GLFW_KEY_SPACE, GLFW.GLFW_KEY_APOSTROPHE, GLFW.GLFW_KEY_COMMA, GLFW.GLFW_KEY_MINUS,
                GLFW.GLFW_KEY_PERIOD, GLFW.GLFW_KEY_SLASH, GLFW.GLFW_KEY_SEMICOLON, GLFW.GLFW_KEY_EQUAL,
                GLFW.GLFW_KEY_LEFT_BRACKET, GLFW.GLFW_KEY_BACKSLASH, GLFW.GLFW_KEY_RIGHT_BRACKET,
                GLFW.GLFW_KEY_GRAVE_ACCENT};
        for (int i = 0; i < codes.length; i++) {
            KEYBOARD_NAMES.put(codes[i], named[i]);
        }
        for (int i = 0; i < 10; i++) {
            KEYBOARD_NAMES.put(GLFW.GLFW_KEY_0 + i, String.valueOf(i));
        }
        for (int i = 0; i < 26; i++) {
            KEYBOARD_NAMES.put(GLFW.GLFW_KEY_A + i, String.valueOf((char) ('a' + i)));
        }
        for (int i = 0; i < 25; i++) {
            KEYBOARD_NAMES.put(GLFW.GLFW_KEY_F1 + i, "f" + (i + 1));
        }
        // GLFW numbers these keys in one run from Escape (256) on, and the modifiers from Left Shift (340).
        String[] controls = {"escape", "enter", "tab", "backspace", "insert", "delete", "right", "left", "down",
                "up", "page.up", "page.down", "home", "end"};
        for (int i = 0; i < controls.length; i++) {
            KEYBOARD_NAMES.put(GLFW.GLFW_KEY_ESCAPE + i, controls[i]);
        }
        String[] modifiers = {"left.shift", "left.control", "left.alt", "left.win", "right.shift", "right.control",
                "right.alt", "right.win", "menu"};
        for (int i = 0; i < modifiers.length; i++) {
            KEYBOARD_NAMES.put(GLFW.GLFW_KEY_LEFT_SHIFT + i, modifiers[i]);
        }
        KEYBOARD_NAMES.put(GLFW.GLFW_KEY_CAPS_LOCK, "caps.lock");
    }

    public static final Key f_84822_ = Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_UNKNOWN);

    private InputConstants() {
    }

    public static Key m_84827_(int keyCode, int scanCode) {
        return keyCode == GLFW.GLFW_KEY_UNKNOWN ? Type.SCANCODE.m_84895_(scanCode) : Type.KEYSYM.m_84895_(keyCode);
    }

    public static Key m_84851_(String name) {
        for (Type type : Type.values()) {
            Key key = type.byName.get(name);
            if (key != null) {
                return key;
            }
        }
        if (name.startsWith("key.keyboard.")) {
            for (Map.Entry<Integer, String> entry : KEYBOARD_NAMES.entrySet()) {
                if (name.equals("key.keyboard." + entry.getValue())) {
                    return Type.KEYSYM.m_84895_(entry.getKey());
                }
            }
        } else if (name.startsWith("key.mouse.")) {
            String button = name.substring("key.mouse.".length());
            int value = switch (button) {
                case "left" -> 0;
                case "right" -> 1;
                case "middle" -> 2;
                default -> button.matches("[4-8]") ? Integer.parseInt(button) - 1 : -1;
            };
            if (value >= 0) {
                return Type.MOUSE.m_84895_(value);
            }
        } else if (name.matches("scancode\\.\\d+")) {
            return Type.SCANCODE.m_84895_(Integer.parseInt(name.substring("scancode.".length())));
        }
        throw new IllegalArgumentException("Unknown key name: " + name);
    }

    /**
     * The window argument is ignored and the state comes from this stub's window object, whereas
     * Minecraft asks GLFW for the key's state in the given window.
     */
    public static boolean m_84830_(long window, int key) {
        return Minecraft.m_91087_().m_91268_().isKeyDown(key);
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        private final Map<Integer, Key> byValue = new HashMap<>();
        private final Map<String, Key> byName = new HashMap<>();

        public Key m_84895_(int value) {
            Key key = byValue.get(value);
            if (key == null) {
                key = new Key(this, value, nameOf(value));
                byValue.put(value, key);
                byName.put(key.m_84874_(), key);
            }
            return key;
        }

        private String nameOf(int value) {
            return switch (this) {
                case KEYSYM -> "key.keyboard." + KEYBOARD_NAMES.getOrDefault(value, value == GLFW.GLFW_KEY_UNKNOWN ? "unknown" : String.valueOf(value));
                case SCANCODE -> "scancode." + value;
                case MOUSE -> "key.mouse." + switch (value) {
                    case 0 -> "left";
                    case 1 -> "right";
                    case 2 -> "middle";
                    default -> String.valueOf(value + 1);
                };
            };
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;
        private final String name;

        private Key(Type type, int value, String name) {
            this.type = type;
            this.value = value;
            this.name = name;
        }

        public Type m_84868_() {
            return type;
        }

        public int m_84873_() {
            return value;
        }

        public String m_84874_() {
            return name;
        }

        /** The lang entry of the key's name, else its words capitalised: "key.keyboard.left.alt" gives "Left Alt". */
        public Component displayName() {
            String translated = Component.m_237115_(name).getString();
            if (!translated.equals(name)) {
                return Component.m_237113_(translated);
            }
            String[] words = name.substring(name.indexOf('.', name.indexOf('.') + 1) + 1).split("\\.");
            StringBuilder text = new StringBuilder();
            for (String word : words) {
                text.append(text.length() == 0 ? "" : " ").append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
            }
            return Component.m_237113_(text.toString());
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Key key && key.type == type && key.value == value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }
    }
}
