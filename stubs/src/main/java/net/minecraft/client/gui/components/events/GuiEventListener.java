// Stand-in for Minecraft 1.20.1 (stubs/, not the game): what takes pointer and keyboard input on a screen.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default void m_94757_(double mouseX, double mouseY) {
    }

    default boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    default boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    default boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    default boolean m_5534_(char character, int modifiers) {
        return false;
    }

    default void m_93692_(boolean focused) {
    }

    /** Host: whether the pointer is over it, which decides where a release or the wheel goes. */
    default boolean isMouseOver(double mouseX, double mouseY) {
        return false;
    }
}
