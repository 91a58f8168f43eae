// Stand-in for Minecraft 1.20.1 (stubs/, not the game): a component that text can be appended to.
package net.minecraft.network.chat;

import java.util.IllegalFormatException;
import java.util.Locale;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;
    private final Object[] args;
    private final StringBuilder appended = new StringBuilder();

    MutableComponent(String text, boolean translatable, Object[] args) {
        this.text = text;
        this.translatable = translatable;
        this.args = args;
    }

    public MutableComponent m_130946_(String more) {
        appended.append(more);
        return this;
    }

    @Override
    public String getString() {
        String value = text;
        if (translatable) {
            value = Language.translate(text);
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                shown[i] = args[i] instanceof Component component ? component.getString() : args[i];
            }
            try {
                // Any java.util.Formatter pattern is applied here, while the game's translations
                // read only %s and %n$s placeholders.
                value = shown.length == 0 ? value : String.format(Locale.ROOT, value, shown);
            } catch (IllegalFormatException ignored) {
                // A lang entry that does not fit its arguments shows as written.
            }
        }
        return value + appended;
    }

    @Override
    public String toString() {
        return getString();
    }
}
