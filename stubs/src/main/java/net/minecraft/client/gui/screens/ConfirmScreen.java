// Stand-in for Minecraft 1.20.1 (stubs/, not the game): a question with a yes and a no button.
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
    private final Consumer<Boolean> callback;
    private final Component message;
    private final Component yes;
    private final Component no;

    public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message, Component yes, Component no) {
        super(title);
        this.callback = callback;
        this.message = message;
        this.yes = yes;
        this.no = no;
    }

    @Override
    protected void m_7856_() {
        m_142416_(Button.m_253074_(yes, button -> callback.accept(true)).m_252987_(f_96543_ / 2 - 155, f_96544_ / 6 + 96, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(no, button -> callback.accept(false)).m_252987_(f_96543_ / 2 + 5, f_96544_ / 6 + 96, 150, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280614_(f_96547_, f_96539_, (f_96543_ - f_96547_.m_92895_(f_96539_.getString())) / 2, 70, 0xFFFFFFFF, true);
        // The message is drawn as one centred line, not wrapped to the screen's width as the
        // game's ConfirmScreen does.
        graphics.m_280614_(f_96547_, message, (f_96543_ - f_96547_.m_92895_(message.getString())) / 2, 90, 0xFFFFFFFF, true);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** Escape answers no. */
    @Override
    public void m_7379_() {
        callback.accept(false);
    }
}
