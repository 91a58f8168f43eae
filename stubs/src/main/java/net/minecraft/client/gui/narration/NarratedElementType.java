// Stand-in for Minecraft 1.20.1 (stubs/, not the game): kinds of narrated text.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE
}
