/*
 * Lets the user edit the display condition of one HUD mapping. The constructor loads the stored
 * condition from HudData. A CURIOS condition is shown as EQUIPPED and a SOPHISTICATED_BACKPACK
 * condition as ALWAYS, so saving stores the mapped type. The type buttons and the item picker
 * change `conditionType` and `itemReferences`, and `updateWidgets` keeps the enabled and visible
 * states in step. Save writes both values back to HudData, while reset writes ALWAYS; both then
 * return to the parent. Rendering draws the panel, then the chosen items, then the widgets, then a
 * tooltip last so it sits on top.
 */
package com.mivinor.hudmenu.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

final class HudConditionScreen extends Screen {
    private static final int LARGE_CHEST_HEIGHT = 222;
    private static final int TYPE_GAP = 4;
    private static final int FOOTER_BUTTON_WIDTH = 60;
    private static final int ITEM_STEP = 22;
    /**
     * Index i here pairs with `typeButtons` index i in `updateWidgets`, so both lists must keep
     * the same order.
     */
    private static final List<HudData.ConditionType> VISIBLE_TYPES = List.of(
            HudData.ConditionType.ALWAYS,
            HudData.ConditionType.INVENTORY,
            HudData.ConditionType.EQUIPPED
    );

    private final Screen parent;
    private final String mappingName;
    private final List<Button> typeButtons = new ArrayList<>();
    private final List<String> itemReferences = new ArrayList<>();
    private HudData.ConditionType conditionType;
    private Button itemButton;
    private Button saveButton;
    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelBottom;

    HudConditionScreen(Screen parent, String mappingName) {
        super(Component.m_237115_("hudmenu.condition.title"));
        this.parent = parent;
        this.mappingName = mappingName;
        HudData.DisplayCondition condition = HudData.conditionFor(mappingName);
        conditionType = switch (condition.type()) {
            case CURIOS -> HudData.ConditionType.EQUIPPED;
            case SOPHISTICATED_BACKPACK -> HudData.ConditionType.ALWAYS;
            default -> condition.type();
        };
        itemReferences.addAll(condition.itemReferences());
    }

    @Override
    protected void m_7856_() {
        m_169413_();
        typeButtons.clear();
        // The panel keeps a 48 px margin, clamped to 420..820 wide and 200..222 tall. For example,
        // a 600 x 240 screen gives 552 x 222. Screens narrower than 468 still get a 420 px panel.
        panelWidth = Math.min(820, Math.max(420, f_96543_ - 48));
        int panelHeight = Math.min(LARGE_CHEST_HEIGHT, Math.max(200, f_96544_ - 16));
        panelLeft = (f_96543_ - panelWidth) / 2;
        panelTop = (f_96544_ - panelHeight) / 2;
        panelBottom = panelTop + panelHeight;

        int typeAreaWidth = panelWidth - 36;
        // The three buttons share the row minus two gaps. For example, a 552 px panel gives an
        // area of 516, so (516 - 8) / 3 = 169 px each.
        int typeWidth = (typeAreaWidth - TYPE_GAP * (VISIBLE_TYPES.size() - 1)) / VISIBLE_TYPES.size();
        int typeX = panelLeft + 18;
        for (HudData.ConditionType type : VISIBLE_TYPES) {
            Button btn = Button.m_253074_(shortTypeLabel(type), b -> selectType(type))
                    .m_252987_(typeX, panelTop + 32, typeWidth, 20)
                    .m_253136_();
            typeButtons.add(m_142416_(btn));
            typeX += typeWidth + TYPE_GAP;
        }

        itemButton = m_142416_(Button.m_253074_(itemButtonLabel(), b -> openItemPicker())
                .m_252987_(panelLeft + 18, panelTop + 60, 132, 20)
                .m_253136_());

        int footerY = panelBottom - 26;
        m_142416_(Button.m_253074_(Component.m_237115_("hudmenu.condition.reset"), b -> resetCondition())
                .m_252987_(panelLeft + 18, footerY, FOOTER_BUTTON_WIDTH, 20)
                .m_253136_());
        saveButton = m_142416_(Button.m_253074_(Component.m_237115_("hudmenu.condition.save"), b -> save())
                .m_252987_(panelLeft + panelWidth - 18 - FOOTER_BUTTON_WIDTH, footerY, FOOTER_BUTTON_WIDTH, 20)
                .m_253136_());
        // The cancel button is placed from the save button's x, so it always sits just left of
        // save.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), b -> m_7379_())
                .m_252987_(saveButton.m_252754_() - TYPE_GAP - FOOTER_BUTTON_WIDTH, footerY, FOOTER_BUTTON_WIDTH, 20)
                .m_253136_());
        // This must run after `itemButton` and `saveButton` are assigned, because it dereferences
        // both.
        updateWidgets();
    }

    private void selectType(HudData.ConditionType type) {
        conditionType = type;
        updateWidgets();
    }

    private void openItemPicker() {
        // The picker receives a copy, so the live list only changes when the picker calls one of
        // its callbacks: the first replaces the list and the second clears it.
        Minecraft.m_91087_().m_91152_(new CreativeIconPickerScreen(this,
                Component.m_237115_("hudmenu.condition.choose_items"),
                List.copyOf(itemReferences),
                references -> {
                    itemReferences.clear();
                    itemReferences.addAll(references);
                },
                itemReferences::clear));
    }

    private void resetCondition() {
        HudData.setCondition(mappingName, HudData.DisplayCondition.ALWAYS);
        Minecraft.m_91087_().m_91152_(parent);
    }

    private void save() {
        HudData.setCondition(mappingName, new HudData.DisplayCondition(conditionType, itemReferences));
        Minecraft.m_91087_().m_91152_(parent);
    }

    private void updateWidgets() {
        boolean needsItems = needsItems();
        for (int i = 0; i < typeButtons.size(); i++) {
            // The button for the current type is disabled, which marks it as the selected one.
            typeButtons.get(i).f_93623_ = VISIBLE_TYPES.get(i) != conditionType;
        }
        itemButton.f_93624_ = needsItems;
        itemButton.m_93666_(itemButtonLabel());
        // Save stays disabled while an item-based type has no items chosen.
        saveButton.f_93623_ = !needsItems || !itemReferences.isEmpty();
    }

    private boolean needsItems() {
        // CURIOS counts here even though it has no button.
        return conditionType == HudData.ConditionType.INVENTORY
                || conditionType == HudData.ConditionType.EQUIPPED
                || conditionType == HudData.ConditionType.CURIOS;
    }

    private Component shortTypeLabel(HudData.ConditionType type) {
        return Component.m_237115_("hudmenu.condition.short." + type.serializedName());
    }

    private Component itemButtonLabel() {
        return Component.m_237110_("hudmenu.condition.choose_items_count", itemReferences.size());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        drawPanel(graphics, panelLeft, panelTop, panelLeft + panelWidth, panelBottom);
        graphics.m_280614_(f_96547_, f_96539_, panelLeft + 18, panelTop + 14, 0xFF303030, false);
        // Item slots are drawn before the widgets, and the tooltip after them, so the tooltip is
        // never covered.
        if (needsItems()) {
            drawSelectedItems(graphics, mouseX, mouseY);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (needsItems()) {
            renderSelectedItemTooltip(graphics, mouseX, mouseY);
        }
    }

    private void drawSelectedItems(GuiGraphics graphics, int mouseX, int mouseY) {
        int startX = panelLeft + 18;
        int startY = panelTop + 90;
        // Columns come from the panel width, and rows from the space between y + 90 and 34 px
        // above the bottom. For example, a 552 x 222 panel gives 516 / 22 = 23 columns and 98 / 22
        // = 4 rows, so 92 slots. Items past that are not shown.
        int columns = Math.max(1, (panelWidth - 36) / ITEM_STEP);
        int availableRows = Math.max(1, (panelBottom - 34 - startY) / ITEM_STEP);
        int visible = Math.min(itemReferences.size(), columns * availableRows);
        for (int i = 0; i < visible; i++) {
            int x = startX + (i % columns) * ITEM_STEP;
            int y = startY + (i / columns) * ITEM_STEP;
            boolean hovered = inside(mouseX, mouseY, x, y, 20, 20);
            graphics.m_280509_(x, y, x + 20, y + 20, hovered ? 0xFF8B9B95 : 0xFF555555);
            graphics.m_280509_(x + 1, y + 1, x + 19, y + 19, 0xFFC6C6C6);
            ItemStack stack = HudData.itemStack(itemReferences.get(i));
            if (!stack.m_41619_()) {
                graphics.m_280203_(stack, x + 2, y + 2);
            }
        }
    }

    /**
     * This repeats the grid maths of `drawSelectedItems`, and the two must match. It shows a
     * tooltip for at most one slot, the first one under the mouse.
     */
    private void renderSelectedItemTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        int startX = panelLeft + 18;
        int startY = panelTop + 90;
        int columns = Math.max(1, (panelWidth - 36) / ITEM_STEP);
        int availableRows = Math.max(1, (panelBottom - 34 - startY) / ITEM_STEP);
        int visible = Math.min(itemReferences.size(), columns * availableRows);
        for (int i = 0; i < visible; i++) {
            int x = startX + (i % columns) * ITEM_STEP;
            int y = startY + (i / columns) * ITEM_STEP;
            if (inside(mouseX, mouseY, x, y, 20, 20)) {
                ItemStack stack = HudData.itemStack(itemReferences.get(i));
                if (!stack.m_41619_()) {
                    graphics.m_280153_(f_96547_, stack, mouseX, mouseY);
                }
                return;
            }
        }
    }

    /**
     * Draws nested rectangles: a translucent shadow, a dark border, a light and a mid edge, a
     * fill, then a top highlight and a bottom shade strip.
     */
    private void drawPanel(GuiGraphics graphics, int left, int top, int right, int bottom) {
        graphics.m_280509_(left - 4, top - 4, right + 4, bottom + 4, 0x66000000);
        graphics.m_280509_(left, top, right, bottom, 0xFF373737);
        graphics.m_280509_(left + 2, top + 2, right - 2, bottom - 2, 0xFFF0F0F0);
        graphics.m_280509_(left + 4, top + 4, right - 4, bottom - 4, 0xFF8B8B8B);
        graphics.m_280509_(left + 6, top + 6, right - 6, bottom - 6, 0xFFC6C6C6);
        graphics.m_280509_(left + 6, top + 6, right - 6, top + 8, 0xFFF5F5F5);
        graphics.m_280509_(left + 6, bottom - 8, right - 6, bottom - 6, 0xFF6B6B6B);
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // The right and bottom edges are excluded, so neighbouring slots 22 px apart never both
        // count as hovered.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    @Override
    public void m_7379_() {
        // Closing goes back to the parent without writing anything to HudData.
        Minecraft.m_91087_().m_91152_(parent);
    }
}
