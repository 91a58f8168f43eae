// Stand-in for Minecraft 1.20.1 (stubs/, not the game): a font of 6-pixel-wide characters, 9 high.
package net.minecraft.client.gui;

public class Font {
    private static final int CHARACTER_WIDTH = 6;

    public final int f_92710_ = 9;

    public int m_92895_(String text) {
        return text == null ? 0 : text.length() * CHARACTER_WIDTH;
    }

    public String m_92834_(String text, int maxWidth) {
        return text.substring(0, Math.max(0, Math.min(text.length(), maxWidth / CHARACTER_WIDTH)));
    }
}
