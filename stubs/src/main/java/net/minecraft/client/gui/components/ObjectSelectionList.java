// Stand-in for Minecraft 1.20.1 (stubs/, not the game): a scrolling list of rows that clicks reach.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> implements GuiEventListener, Renderable {
    protected final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private final int width;
    private final int y0;
    private final int y1;
    private int x0;
    private double scrollAmount;
    private boolean renderBackground = true;
    private E focused;

    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        this.width = width;
        this.y0 = y0;
        this.y1 = y1;
        this.itemHeight = itemHeight;
    }

    protected void m_93516_() {
        entries.clear();
        focused = null;
    }

    protected int m_7085_(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public void m_93410_(double amount) {
        scrollAmount = Math.max(0.0, Math.min(maxScroll(), amount));
    }

    public void m_93507_(int left) {
        x0 = left;
    }

    /**
     * This and m_93496_ are ignored here, while Minecraft's list uses them to turn its selection
     * highlight and its top and bottom edges on or off.
     */
    public void m_93471_(boolean renderSelection) {
    }

    public void m_93488_(boolean renderBackground) {
        this.renderBackground = renderBackground;
    }

    public void m_93496_(boolean renderTopAndBottom) {
    }

    public int m_5759_() {
        return 220;
    }

    protected int m_5756_() {
        // Adds x0, while Minecraft's default is width / 2 + 124 without the list's left edge.
        return x0 + width / 2 + 124;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (renderBackground) {
            graphics.m_280509_(x0, y0, x0 + width, y1, 0xFF202020);
        }
        E hovered = entryAt(mouseX, mouseY);
        for (int i = 0; i < entries.size(); i++) {
            int top = rowTop(i);
            if (top + itemHeight > y0 && top < y1) {
                entries.get(i).m_6311_(graphics, i, top, rowLeft(), m_5759_() - 4, itemHeight - 4, mouseX, mouseY, entries.get(i) == hovered, partialTick);
            }
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Clicks on the scrollbar do nothing here, while Minecraft's list drags its scroll from
        // them.
        E entry = entryAt(mouseX, mouseY);
        if (entry != null && entry.m_6375_(mouseX, mouseY, button)) {
            focused = entry;
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return focused != null && focused.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        m_93410_(scrollAmount - delta * itemHeight / 2.0);
        return true;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x0 && mouseX < x0 + width && mouseY >= y0 && mouseY < y1;
    }

    /** Host: the rows, with where each sits now, for the "screen" command. */
    public List<String> describeEntries() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            rows.add("entry \"" + entries.get(i).m_142172_().getString() + "\" " + rowLeft() + "," + rowTop(i) + " " + m_5759_() + "x" + itemHeight);
        }
        return rows;
    }

    /** Host: the list's box, x, y, width and height. */
    public int[] bounds() {
        return new int[]{x0, y0, width, y1 - y0};
    }

    private E entryAt(double mouseX, double mouseY) {
        if (!isMouseOver(mouseX, mouseY) || mouseX < rowLeft() || mouseX >= rowLeft() + m_5759_()) {
            return null;
        }
        int offset = (int) Math.floor(mouseY - y0 - 4 + scrollAmount);
        int index = offset / itemHeight;
        return offset >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    private int rowLeft() {
        return x0 + width / 2 - m_5759_() / 2 + 2;
    }

    private int rowTop(int index) {
        return y0 + 4 - (int) scrollAmount + index * itemHeight;
    }

    private double maxScroll() {
        // The limit is 4 pixels larger than Minecraft's, which is rows times item height plus
        // header height, less y1 - y0 - 4.
        return Math.max(0, entries.size() * itemHeight + 8 - (y1 - y0));
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        public abstract Component m_142172_();

        public abstract void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                int mouseX, int mouseY, boolean hovered, float partialTick);
    }
}
