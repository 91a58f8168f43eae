// Stand-in for Minecraft 1.20.1 (stubs/, not the game): the Controls screen, listing each binding, with Reset All and Done.
package net.minecraft.client.gui.screens.controls;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class KeyBindsScreen extends Screen {
    private final Screen lastScreen;
    private final Options options;

    public KeyBindsScreen(Screen lastScreen, Options options) {
        super(Component.m_237115_("controls.keybinds.title"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void m_7856_() {
        m_142416_(Button.m_253074_(Component.m_237115_("controls.resetAll"), button -> resetAll())
                .m_252987_(f_96543_ / 2 - 155, f_96544_ - 29, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), button -> m_7379_())
                .m_252987_(f_96543_ / 2 + 5, f_96544_ - 29, 150, 20).m_253136_());
    }

    /** Every vanilla key goes back to its default; other mods' keys are theirs to reset. */
    private void resetAll() {
        // Only vanilla mappings are reset here; the game's Reset All resets every key mapping,
        // mods' ones included.
        options.vanillaMappings.forEach(mapping -> mapping.m_90848_(mapping.m_90861_()));
        KeyMapping.m_90854_();
        options.m_92169_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int y = 8;
        // Plain text lines stand in for the game's scrolling list of binding buttons.
        for (KeyMapping mapping : options.f_92059_) {
            String line = Component.m_237115_(mapping.m_90858_()).getString() + " / "
                    + Component.m_237115_(mapping.m_90860_()).getString() + ": " + mapping.m_90863_().getString();
            graphics.m_280056_(f_96547_, line, 8, y, 0xFFFFFFFF, true);
            y += 10;
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(lastScreen);
    }
}
