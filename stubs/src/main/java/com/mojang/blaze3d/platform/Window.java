// Stand-in for Minecraft 1.20.1 (stubs/, not the game): an 854x480 window at GUI scale 2 that opens nothing.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;

public final class Window {
    private static final int WIDTH = 854;
    private static final int HEIGHT = 480;
    private static final int GUI_SCALE = 2;

    private final Set<Integer> keysDown = new HashSet<>();
    private boolean fullscreen;

    public long m_85439_() {
        return 1L;
    }

    public void m_85438_() {
        fullscreen = !fullscreen;
        Minecraft.m_91087_().print("window: fullscreen " + (fullscreen ? "on" : "off"));
    }

    public int m_85443_() {
        return WIDTH;
    }

    public int m_85444_() {
        return HEIGHT;
    }

    public int m_85445_() {
        return WIDTH / GUI_SCALE;
    }

    public int m_85446_() {
        return HEIGHT / GUI_SCALE;
    }

    public int guiScale() {
        return GUI_SCALE;
    }

    /** Host: the keyboard keys held down, which InputConstants.m_84830_ reads. */
    public void setKeyDown(int key, boolean down) {
        if (down) {
            keysDown.add(key);
        } else {
            keysDown.remove(key);
        }
    }

    public boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }
}
