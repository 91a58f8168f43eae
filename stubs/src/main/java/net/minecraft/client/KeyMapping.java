// Stand-in for Minecraft 1.20.1 (stubs/, not the game): a named action bound to a key, with its click queue.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    /**
     * Each key holds a list, so a click reaches every mapping bound to it, while Minecraft keeps
     * one mapping per key.
     */
    private static final Map<InputConstants.Key, List<KeyMapping>> BY_KEY = new HashMap<>();

    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    /**
     * Unlike Minecraft's constructor, this one registers nothing, and only m_90854_ adds mappings
     * to the lookup.
     */
    public KeyMapping(String name, InputConstants.Type type, int value, String category) {
        this.name = name;
        this.category = category;
        this.defaultKey = type.m_84895_(value);
        this.key = defaultKey;
    }

    public String m_90860_() {
        return name;
    }

    public String m_90858_() {
        return category;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public InputConstants.Key m_90861_() {
        return defaultKey;
    }

    public void m_90848_(InputConstants.Key key) {
        this.key = key;
    }

    public boolean m_90862_() {
        return key.equals(InputConstants.f_84822_);
    }

    public Component m_90863_() {
        return key.displayName();
    }

    public void m_7249_(boolean down) {
        this.down = down;
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public static void m_90835_(InputConstants.Key key) {
        BY_KEY.getOrDefault(key, List.of()).forEach(mapping -> mapping.clickCount++);
    }

    public static void m_90837_(InputConstants.Key key, boolean down) {
        BY_KEY.getOrDefault(key, List.of()).forEach(mapping -> mapping.m_7249_(down));
    }

    /** Rebuilds the key lookup from the game's registered mappings. */
    public static void m_90854_() {
        BY_KEY.clear();
        Options options = Minecraft.m_91087_().f_91066_;
        for (KeyMapping mapping : options.f_92059_) {
            if (!mapping.m_90862_()) {
                BY_KEY.computeIfAbsent(mapping.key, ignored -> new ArrayList<>()).add(mapping);
            }
        }
    }
}
