/*
 * Implements a two-page editor for a HUD bar made of key mappings, read from and saved through
 * HudData. The slots page draws a preview bar of the HudData.hudMappings entries plus a trailing
 * settings slot, with a scrolling pool of the other mappings in rows of four cards below it.
 * Pressing, dragging and releasing moves mappings between the pool and the bar, reorders the bar,
 * or opens the icon picker, condition or settings screens. The list page shows every mapping,
 * filtered by search text, mod category and icon state, with key-capture, icon and reset buttons
 * on each row. m_7856_ recomputes the panel geometry and rebuilds every widget for the current
 * page, and it runs again on a page switch and whenever the preset permission changes. The press,
 * release, drag, key and render handlers coordinate through shared fields: capturingMapping and
 * captureArmed, the drag fields, and categoryMenuOpen with openMenu.
 */
package com.mivinor.hudmenu.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import org.lwjgl.glfw.GLFW;

public final class HudMenuScreen extends Screen {
    /**
     * Pixel sizes and offsets; each *_TOP value is measured down from panelTop, and
     * LARGE_CHEST_HEIGHT caps the panel height chosen in m_7856_.
     */
    private static final int SIDE_MARGIN = 20;
    private static final int LARGE_CHEST_HEIGHT = 222;
    private static final int SEARCH_TOP = 14;
    private static final int LIST_TOP = 46;
    private static final int FOOTER_HEIGHT = 30;
    /**
     * Row height of MappingList entries, while SLOT_ROW_HEIGHT holds one row of 44 px pool cards
     * drawn 3 px below the row top.
     */
    private static final int ROW_HEIGHT = 30;
    private static final int PREVIEW_TOP = 14;
    private static final int PREVIEW_HEIGHT = 52;
    private static final int POOL_TOP = 82;
    private static final int SLOT_ROW_HEIGHT = 46;
    private static final int POOL_CARD_GAP = 6;
    /**
     * Keeps the reset column 12 px left of the lists' m_5756_ edge: resetColumnX ends at panelLeft
     * + panelWidth - 30, m_5756_ returns panelLeft + panelWidth - 18.
     */
    private static final int LIST_SCROLL_GAP = 12;
    private static final int ICON_BUTTON_SIZE = 24;
    private static final int CATEGORY_BUTTON_WIDTH = 92;
    private static final int ICON_FILTER_BUTTON_WIDTH = 92;
    private static final int RESET_BUTTON_WIDTH = 42;
    private static final int KEY_BUTTON_MAX_WIDTH = 104;
    private static final int FOOTER_BUTTON_WIDTH = 60;
    /**
     * The filter dropdown shows at most CATEGORY_MENU_MAX_ROWS rows of this height; further
     * options are reached through categoryMenuScroll.
     */
    private static final int CATEGORY_MENU_ROW_HEIGHT = 20;
    private static final int CATEGORY_MENU_MAX_ROWS = 7;
    private static final ResourceLocation SETTINGS_TEXTURE = ResourceLocation.fromNamespaceAndPath("hudmenu", "textures/gui/settings.png");

    /**
     * Chooses which page m_7856_ builds; it is not reset there, so a rebuild keeps the current
     * page.
     */
    private Page page = Page.SLOTS;
    private Button slotsPageButton;
    private Button listPageButton;
    private Button previewButton;
    private Button presetButton;
    private Button resetAllButton;
    private Button doneButton;
    private EditBox searchBox;
    private MappingList mappingList;
    private SlotPoolList poolList;
    private Button categoryButton;
    private Button iconFilterButton;
    /**
     * Mod ids in dropdown order; category option i (i >= 1) stands for keyCategories.get(i - 1),
     * option 0 being all mods.
     */
    private List<String> keyCategories = List.of();
    /**
     * Blank means no mod filter; otherwise it holds a mod id as returned by mappingMod.
     */
    private String selectedCategory = "";
    private IconFilter iconFilter = IconFilter.ALL;
    /**
     * openMenu is 0 for none, 1 for the category dropdown and 2 for the icon-filter dropdown;
     * every dropdown helper picks its source button and options from it.
     */
    private boolean categoryMenuOpen;
    private int categoryMenuScroll;
    private int openMenu;
    /**
     * Name of the mapping waiting for a new binding; captureArmed stays false until the release of
     * the click that started capture, so that click's mouse button is not taken as the binding.
     */
    private String capturingMapping;
    private boolean captureArmed;
    /**
     * Drag state shared by the bar and the pool: dragFromPool tells where the drag began, and
     * dragMoved turns true once the pointer leaves a 4 px box around dragStart.
     */
    private String draggedMapping;
    private double dragStartX;
    private double dragStartY;
    private boolean dragMoved;
    private boolean dragFromPool;
    /**
     * Kept outside the search box so the text survives each m_7856_ rebuild and is written back
     * into the new box.
     */
    private String mainSearch = "";
    /**
     * Permission seen at the last rebuild; m_86600_ compares against it to know when the footer
     * needs the preset button added or removed.
     */
    private boolean presetPermissionState;
    /**
     * Panel bounds set by m_7856_ and used by every layout and hit-test helper; they are only
     * valid after m_7856_ has run.
     */
    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelBottom;

    public HudMenuScreen() {
        super(Component.m_237115_("hudmenu.editor"));
    }

    /**
     * Rebuilds the whole screen. It shuts the dropdown, sizes the panel, lays out the footer, then
     * builds the page. For example, f_96543_ 1000 and f_96544_ 300 give panelWidth min(820,
     * max(420, 952)) = 820, panelHeight min(222, max(200, 284)) = 222, panelLeft 90, panelTop 39,
     * panelBottom 261 and a footer row at y 236.
     */
    @Override
    protected void m_7856_() {
        m_169413_();
        categoryMenuOpen = false;
        openMenu = 0;
        categoryMenuScroll = 0;
        presetPermissionState = canSavePreset();
        panelWidth = Math.min(820, Math.max(420, f_96543_ - 48));
        int panelHeight = Math.min(LARGE_CHEST_HEIGHT, Math.max(200, f_96544_ - 16));
        panelLeft = (f_96543_ - panelWidth) / 2;
        panelTop = (f_96544_ - panelHeight) / 2;
        panelBottom = panelTop + panelHeight;
        // Content width tracks the panel less a 12 px inset on each side, but never drops below
        // 240.
        int contentWidth = Math.max(240, panelWidth - 24);
        int footerY = panelBottom - 25;
        int footerX = panelLeft + 12;
        // The page buttons sit left to right from panelLeft + 12, each 60 px wide with a 4 px gap.
        slotsPageButton = addFooterButton(Component.m_237115_("hudmenu.slots"), footerX, footerY, () -> setPage(Page.SLOTS));
        footerX += slotsPageButton.m_5711_() + 4;
        listPageButton = addFooterButton(Component.m_237115_("hudmenu.list"), footerX, footerY, () -> setPage(Page.LIST));
        // The remaining footer buttons are placed right to left, each new one ending 4 px left of
        // the previous, so their order depends on whether the preset button exists.
        int right = panelLeft + panelWidth - 12;
        doneButton = addFooterButton(Component.m_237115_("hudmenu.done"), right - FOOTER_BUTTON_WIDTH, footerY, this::m_7379_);
        right = doneButton.m_252754_() - 4;
        previewButton = addFooterButton(Component.m_237115_("hudmenu.preview"), right - FOOTER_BUTTON_WIDTH, footerY, this::openPreview);
        right = previewButton.m_252754_() - 4;
        if (canSavePreset()) {
            presetButton = addFooterButton(Component.m_237115_("hudmenu.save_preset"), right - FOOTER_BUTTON_WIDTH, footerY, this::savePresetIfAllowed);
            right = presetButton.m_252754_() - 4;
        }
        // The same reset button resets to the preset on the slots page and resets all mappings on
        // the list page; confirmPageReset decides by page at press time.
        Component resetLabel = page == Page.LIST ? Component.m_237115_("hudmenu.reset_all") : Component.m_237115_("hudmenu.reset");
        resetAllButton = addFooterButton(resetLabel, right - FOOTER_BUTTON_WIDTH, footerY, this::confirmPageReset);
        if (page == Page.LIST) {
            initListPage(contentWidth);
        } else {
            initSlotsPage(contentWidth);
        }
        updatePageButtons();
    }

    /**
     * All footer buttons are 60 x 20; the button passed to the press handler is ignored and only
     * the given action runs.
     */
    private Button addFooterButton(Component label, int x, int y, Runnable action) {
        return m_142416_(Button.m_253074_(label, ignored -> action.run())
                .m_252987_(x, y, FOOTER_BUTTON_WIDTH, 20)
                .m_253136_());
    }

    private int buttonWidth(String key) {
        return FOOTER_BUTTON_WIDTH;
    }

    /**
     * Only the list for the current page is refreshed, because the other page's list field may
     * hold a widget from an earlier build.
     */
    private void refreshCurrentPage() {
        if (page == Page.LIST) {
            refreshMappingList();
        } else {
            refreshPoolList();
        }
    }

    /**
     * Lays the category button, the icon-filter button and the search box in one row. The search
     * box starts at panelLeft + 212 (16 + 92 + 6 + 92 + 6) and is contentWidth - 218 wide, with a
     * 100 px minimum; a contentWidth of 796 gives 578.
     */
    private void initListPage(int contentWidth) {
        keyCategories = availableKeyCategories();
        categoryButton = m_142416_(Button.m_253074_(selectedCategoryLabel(), button -> openFilterMenu(1))
                .m_252987_(panelLeft + 16, panelTop + SEARCH_TOP, CATEGORY_BUTTON_WIDTH, 20)
                .m_253136_());
        iconFilterButton = m_142416_(Button.m_253074_(iconFilterLabel(), button -> openFilterMenu(2))
                .m_252987_(panelLeft + 16 + CATEGORY_BUTTON_WIDTH + POOL_CARD_GAP, panelTop + SEARCH_TOP, ICON_FILTER_BUTTON_WIDTH, 20)
                .m_253136_());
        int searchX = panelLeft + 16 + CATEGORY_BUTTON_WIDTH + POOL_CARD_GAP + ICON_FILTER_BUTTON_WIDTH + POOL_CARD_GAP;
        searchBox = new EditBox(f_96547_, searchX, panelTop + SEARCH_TOP,
                Math.max(100, contentWidth - CATEGORY_BUTTON_WIDTH - ICON_FILTER_BUTTON_WIDTH - 34), 20,
                Component.m_237115_("hudmenu.search"));
        searchBox.m_94199_(100);
        searchBox.m_94144_(mainSearch);
        // Each edit is stored in mainSearch before refiltering, so a later rebuild restores the
        // same query.
        searchBox.m_94151_(value -> {
            mainSearch = value;
            refreshMappingList();
        });
        m_142416_(searchBox);
        int listTop = panelTop + LIST_TOP;
        // The list runs from LIST_TOP down to the footer strip but is at least 40 px tall on a
        // cramped panel.
        int bottom = Math.max(listTop + 40, panelBottom - FOOTER_HEIGHT);
        mappingList = new MappingList(Minecraft.m_91087_(), contentWidth, bottom - listTop, listTop, bottom, ROW_HEIGHT);
        mappingList.m_93507_(panelLeft + 12);
        mappingList.m_93488_(false);
        mappingList.m_93496_(false);
        mappingList.m_93471_(false);
        m_142416_(mappingList);
        // Fills the list once, because the responder only runs on edits.
        refreshMappingList();
    }

    /**
     * The filter buttons are nulled on this page, so drawCategoryMenu and categoryMenuContains
     * return early and selectFilter skips relabelling them.
     */
    private void initSlotsPage(int contentWidth) {
        categoryButton = null;
        iconFilterButton = null;
        int poolTop = panelTop + POOL_TOP;
        // The pool ends where the footer strip begins, keeping a 40 px minimum height.
        int bottom = Math.max(poolTop + 40, panelBottom - FOOTER_HEIGHT);
        poolList = new SlotPoolList(Minecraft.m_91087_(), contentWidth, bottom - poolTop, poolTop, bottom, SLOT_ROW_HEIGHT);
        poolList.m_93507_(panelLeft + 12);
        poolList.m_93488_(false);
        poolList.m_93496_(false);
        poolList.m_93471_(false);
        m_142416_(poolList);
        refreshPoolList();
    }

    /**
     * A repeat press on the current page does nothing. Otherwise the dropdown is shut first, then
     * the page is set before m_7856_, which reads it to pick labels and layout.
     */
    private void setPage(Page target) {
        if (page == target) {
            return;
        }
        closeFilterMenu();
        page = target;
        m_7856_();
    }

    private void openPreview() {
        Minecraft.m_91087_().m_91152_(new HudPositionScreen(this));
    }

    /**
     * Needs a present f_91074_ for which m_7500_ is true and m_8088_ is at least 2; m_86600_ polls
     * it to rebuild the footer.
     */
    private boolean canSavePreset() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft.f_91074_ != null && minecraft.f_91074_.m_7500_() && minecraft.f_91074_.m_8088_() >= 2;
    }

    /**
     * The permission is checked again at press time, since it can change after the footer was
     * built.
     */
    private void savePresetIfAllowed() {
        if (canSavePreset()) {
            HudData.savePreset();
        }
    }

    /**
     * resetToPreset is captured when the dialog opens, so the choice follows the page shown then.
     * Either answer switches back to this screen, but only a confirmed reset refreshes the page's
     * list.
     */
    private void confirmPageReset() {
        boolean resetToPreset = page == Page.SLOTS;
        Component title = resetToPreset ? Component.m_237115_("hudmenu.confirm_reset_preset_title") : Component.m_237115_("hudmenu.confirm_reset_all_title");
        Component message = resetToPreset ? Component.m_237115_("hudmenu.confirm_reset_preset") : Component.m_237115_("hudmenu.confirm_reset_all");
        Minecraft.m_91087_().m_91152_(new ConfirmScreen(confirmed -> {
            if (confirmed) {
                if (resetToPreset) {
                    HudData.resetToPreset();
                } else {
                    HudData.resetAllToDefaults();
                }
                refreshCurrentPage();
            }
            Minecraft.m_91087_().m_91152_(this);
        }, title, message,
                Component.m_237115_("gui.yes"), Component.m_237115_("gui.no")));
    }

    /**
     * No list refresh is needed after the reset, because each MappingEntry reads its key label and
     * icon from HudData on every render.
     */
    private void confirmMappingReset(KeyMapping mapping) {
        Minecraft.m_91087_().m_91152_(new ConfirmScreen(confirmed -> {
            if (confirmed) {
                HudData.reset(mapping);
            }
            Minecraft.m_91087_().m_91152_(this);
        }, Component.m_237115_("hudmenu.confirm_reset_key_title"), Component.m_237115_("hudmenu.confirm_reset_key"),
                Component.m_237115_("gui.yes"), Component.m_237115_("gui.no")));
    }

    /**
     * Sets f_93623_ false on the current page's button and true on the other one. It does nothing
     * if the buttons were never built.
     */
    private void updatePageButtons() {
        if (slotsPageButton == null || listPageButton == null) {
            return;
        }
        slotsPageButton.f_93623_ = page != Page.SLOTS;
        listPageButton.f_93623_ = page != Page.LIST;
    }

    /**
     * Besides the search box call, it watches the preset permission. m_7856_ stores the new state,
     * so each change triggers exactly one rebuild.
     */
    @Override
    public void m_86600_() {
        super.m_86600_();
        if (searchBox != null) {
            searchBox.m_94120_();
        }
        // Rebuild the footer when the permission to save presets changes
        boolean allowed = canSavePreset();
        if (allowed != presetPermissionState) {
            m_7856_();
        }
    }

    /**
     * Draws in layers: the background and panel, the page decoration, then super for the widgets,
     * then the dropdown, the drag ghost and the slot tooltip last so they sit on top. The list
     * header is skipped while a dropdown is open, matching MappingList hiding itself.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int right = panelLeft + panelWidth;
        drawVanillaPanel(graphics, panelLeft, panelTop, right, panelBottom);
        if (page == Page.SLOTS) {
            drawSlotsPage(graphics, mouseX, mouseY);
        } else if (!categoryMenuOpen) {
            drawListPage(graphics);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (page == Page.LIST && categoryMenuOpen) {
            drawCategoryMenu(graphics, mouseX, mouseY);
        }
        if (draggedMapping != null && dragMoved) {
            drawDragGhost(graphics, mouseX, mouseY);
        }
        if (page == Page.SLOTS) {
            drawSlotTooltip(graphics, mouseX, mouseY);
        }
    }

    /**
     * Nested rectangles form a bevelled panel: a 4 px translucent shadow, a dark border, a light
     * and a mid-grey ring, the face, then 2 px light top and left edges and dark bottom and right
     * edges.
     */
    private void drawVanillaPanel(GuiGraphics graphics, int left, int top, int right, int bottom) {
        graphics.m_280509_(left - 4, top - 4, right + 4, bottom + 4, 0x66000000);
        graphics.m_280509_(left, top, right, bottom, 0xFF373737);
        graphics.m_280509_(left + 2, top + 2, right - 2, bottom - 2, 0xFFF0F0F0);
        graphics.m_280509_(left + 4, top + 4, right - 4, bottom - 4, 0xFF8B8B8B);
        graphics.m_280509_(left + 6, top + 6, right - 6, bottom - 6, 0xFFC6C6C6);
        graphics.m_280509_(left + 6, top + 6, right - 6, top + 8, 0xFFF5F5F5);
        graphics.m_280509_(left + 6, bottom - 8, right - 6, bottom - 6, 0xFF6B6B6B);
        graphics.m_280509_(left + 6, top + 8, left + 8, bottom - 8, 0xFFF5F5F5);
        graphics.m_280509_(right - 8, top + 8, right - 6, bottom - 8, 0xFF6B6B6B);
    }

    /**
     * slotCount counts the settings slot too. The bar is 30 px per slot plus 12, clamped between
     * 112 and panelWidth - 24, and centred. Three mappings give 4 * 30 + 12 = 132 px, x =
     * panelLeft + 344 on an 820 panel.
     */
    private void drawSlotsPage(GuiGraphics graphics, int mouseX, int mouseY) {
        int slotCount = HudData.hudMappings().size() + 1;
        int step = 30;
        int barWidth = Math.min(panelWidth - 24, Math.max(112, slotCount * step + 12));
        int x = panelLeft + (panelWidth - barWidth) / 2;
        int right = x + barWidth;
        int previewTop = panelTop + PREVIEW_TOP;
        graphics.m_280509_(x, previewTop, right, previewTop + PREVIEW_HEIGHT, 0xFF555555);
        graphics.m_280509_(x + 2, previewTop + 2, right - 2, previewTop + PREVIEW_HEIGHT - 2, 0xFFC6C6C6);
        graphics.m_280509_(x + 2, previewTop + 2, right - 2, previewTop + 4, 0xFFF5F5F5);
        graphics.m_280509_(x + 2, previewTop + PREVIEW_HEIGHT - 4, right - 2, previewTop + PREVIEW_HEIGHT - 2, 0xFF888888);
        graphics.m_280509_(x + 2, previewTop + 4, x + 4, previewTop + PREVIEW_HEIGHT - 4, 0xFFF5F5F5);
        graphics.m_280509_(right - 4, previewTop + 4, right - 2, previewTop + PREVIEW_HEIGHT - 4, 0xFF888888);
        graphics.m_280614_(f_96547_, Component.m_237115_("hudmenu.hud_bar"), x + 10, previewTop + 7, 0xFF303030, false);
        List<String> active = HudData.hudMappings();
        // Shows how many mappings are on the bar out of all mappings, right-aligned 10 px inside
        // the bar.
        String count = active.size() + " / " + HudData.mappings().size();
        graphics.m_280056_(f_96547_, count, right - f_96547_.m_92895_(count) - 10, previewTop + 7, 0xFF555555, false);
        int slotSize = ICON_BUTTON_SIZE;
        // step works out to 30 again (24 + 6), the value previewSlotStart and editorSlotStart
        // assume.
        step = Math.min(30, slotSize + 6);
        int start = previewSlotStart(x, barWidth, active.size() + 1, step, slotSize);
        int slotY = previewTop + 20;
        for (int i = 0; i < active.size(); i++) {
            drawPreviewIcon(graphics, start + i * step, slotY, slotSize, active.get(i), mouseX, mouseY);
        }
        // The settings slot always follows the last mapping slot; on an empty bar it is the only
        // slot.
        drawSettingsPreview(graphics, start + active.size() * step, slotY, slotSize);
        graphics.m_280614_(f_96547_, Component.m_237115_("hudmenu.slot_pool"), panelLeft + 12, panelTop + POOL_TOP - 13, 0xFF303030, false);
    }

    /**
     * Recomputes the geometry of drawSlotsPage so the hover areas line up with the drawn slots;
     * any change to one must be made in both. The first slot under the pointer wins.
     */
    private void drawSlotTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        int slotSize = ICON_BUTTON_SIZE;
        int step = Math.min(30, slotSize + 6);
        List<String> active = HudData.hudMappings();
        int slotCount = active.size() + 1;
        int barWidth = Math.min(panelWidth - 24, Math.max(112, slotCount * step + 12));
        int x = panelLeft + (panelWidth - barWidth) / 2;
        int start = previewSlotStart(x, barWidth, slotCount, step, slotSize);
        int slotY = panelTop + PREVIEW_TOP + 20;
        for (int i = 0; i < active.size(); i++) {
            int slotX = start + i * step;
            if (inside(mouseX, mouseY, slotX, slotY, slotSize, slotSize)) {
                graphics.m_280557_(f_96547_, Component.m_237113_(fullName(active.get(i))), mouseX, mouseY);
                return;
            }
        }
        int settingsX = start + active.size() * step;
        if (inside(mouseX, mouseY, settingsX, slotY, slotSize, slotSize)) {
            graphics.m_280557_(f_96547_, Component.m_237115_("hudmenu.settings"), mouseX, mouseY);
        }
    }

    /**
     * The icon area is size - 6 with a 12 px floor, so a 24 px slot shows an 18 px icon 3 px in
     * from each edge.
     */
    private void drawPreviewIcon(GuiGraphics graphics, int x, int y, int size, String mappingName, int mouseX, int mouseY) {
        boolean hovered = inside(mouseX, mouseY, x, y, size, size);
        graphics.m_280509_(x, y, x + size, y + size, 0xFF555555);
        graphics.m_280509_(x + 1, y + 1, x + size - 1, y + size - 1, hovered ? 0xFFDEDEDE : 0xFFC6C6C6);
        graphics.m_280509_(x + 1, y + 1, x + size - 1, y + 2, 0xFFF5F5F5);
        graphics.m_280509_(x + 1, y + size - 2, x + size - 1, y + size - 1, 0xFF888888);
        graphics.m_280509_(x + 1, y + 1, x + 2, y + size - 1, 0xFFF5F5F5);
        graphics.m_280509_(x + size - 2, y + 1, x + size - 1, y + size - 1, 0xFF888888);
        int iconSize = Math.max(12, size - 6);
        drawReference(graphics, x + (size - iconSize) / 2, y + (size - iconSize) / 2, iconSize, HudData.iconFor(mappingName));
    }

    /**
     * The icon area is size - 12, so a 24 px slot shows a 12 px icon inset 6 px. The whole 200 x
     * 200 texture is passed as the source region and size.
     */
    private void drawSettingsPreview(GuiGraphics graphics, int x, int y, int size) {
        graphics.m_280509_(x, y, x + size, y + size, 0xFF555555);
        graphics.m_280509_(x + 1, y + 1, x + size - 1, y + size - 1, 0xFFC6C6C6);
        graphics.m_280509_(x + 1, y + 1, x + size - 1, y + 2, 0xFFF5F5F5);
        graphics.m_280509_(x + 1, y + size - 2, x + size - 1, y + size - 1, 0xFF888888);
        graphics.m_280509_(x + 1, y + 1, x + 2, y + size - 1, 0xFFF5F5F5);
        graphics.m_280509_(x + size - 2, y + 1, x + size - 1, y + size - 1, 0xFF888888);
        int iconSize = Math.max(12, size - 12);
        graphics.m_280411_(SETTINGS_TEXTURE, x + (size - iconSize) / 2, y + (size - iconSize) / 2, iconSize, iconSize, 0.0F, 0.0F, 200, 200, 200, 200);
    }

    /**
     * Headers are centred over the same column x positions that MappingEntry uses to place its
     * buttons, 13 px above the list.
     */
    private void drawListPage(GuiGraphics graphics) {
        graphics.m_280614_(f_96547_, Component.m_237115_("hudmenu.function"), panelLeft + 18, panelTop + LIST_TOP - 13, 0xFF303030, false);
        drawCenteredSingleLine(graphics, Component.m_237115_("hudmenu.key").getString(),
                keyColumnX() + KEY_BUTTON_MAX_WIDTH / 2, panelTop + LIST_TOP - 13, 0xFF303030);
        drawCenteredSingleLine(graphics, Component.m_237115_("hudmenu.icon").getString(),
                iconColumnX() + ICON_BUTTON_SIZE / 2, panelTop + LIST_TOP - 13, 0xFF303030);
        drawCenteredSingleLine(graphics, Component.m_237115_("hudmenu.action").getString(),
                resetColumnX() + RESET_BUTTON_WIDTH / 2, panelTop + LIST_TOP - 13, 0xFF303030);
    }

    /**
     * The dropdown hangs directly under its source button at the same width. The scroll is clamped
     * to [0, optionCount - rows]; ten options show 7 rows with a scroll of 0 to 3. The selected
     * option gets a green fill and white text, and a hovered one a lighter fill.
     */
    private void drawCategoryMenu(GuiGraphics graphics, int mouseX, int mouseY) {
        Button source = openMenu == 2 ? iconFilterButton : categoryButton;
        if (source == null) {
            return;
        }
        int x = source.m_252754_();
        int y = source.m_252907_() + source.m_93694_();
        int width = source.m_5711_();
        List<Component> options = filterOptions();
        int optionCount = options.size();
        int rows = Math.min(CATEGORY_MENU_MAX_ROWS, optionCount);
        categoryMenuScroll = Math.max(0, Math.min(Math.max(0, optionCount - rows), categoryMenuScroll));
        graphics.m_280509_(x - 2, y - 2, x + width + 2, y + rows * CATEGORY_MENU_ROW_HEIGHT + 2, 0xFF4A4A4A);
        for (int row = 0; row < rows; row++) {
            int option = categoryMenuScroll + row;
            int rowY = y + row * CATEGORY_MENU_ROW_HEIGHT;
            boolean selected = isSelectedFilter(option);
            boolean hovered = inside(mouseX, mouseY, x, rowY, width, CATEGORY_MENU_ROW_HEIGHT);
            graphics.m_280509_(x, rowY, x + width, rowY + CATEGORY_MENU_ROW_HEIGHT, selected ? 0xFF6F8F7A : (hovered ? 0xFFE0E0E0 : 0xFFC6C6C6));
            Component label = Component.m_237113_(fitText(options.get(option).getString(), width - 14));
            graphics.m_280614_(f_96547_, label, x + 7, rowY + 6, selected ? 0xFFFFFFFF : 0xFF303030, false);
        }
    }

    /**
     * A 60 x 42 card with the pointer 30 px from its left and 17 px from its top; the 24 px icon
     * is centred by the 18 px offsets.
     */
    private void drawDragGhost(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = mouseX - 30;
        int y = mouseY - 17;
        graphics.m_280509_(x, y, x + 60, y + 42, 0xDD182027);
        drawReference(graphics, x + 18, y + 2, 24, HudData.iconFor(draggedMapping));
        drawCenteredSingleLine(graphics, shortName(draggedMapping), mouseX, y + 29, 0xFFFFFFFF);
    }

    /**
     * A mapping must pass all three filters. The text filter lowercases and trims the query; a
     * blank query passes everything, and otherwise the display name, m_90860_ or m_90858_ must
     * contain it. The category filter compares mappingMod with selectedCategory. The icon filter
     * sorts mappings into BOUND or UNBOUND by HudData.hasIcon.
     */
    private void refreshMappingList() {
        if (mappingList == null) {
            return;
        }
        String query = mainSearch.toLowerCase(Locale.ROOT).trim();
        List<KeyMapping> mappings = HudData.mappings().stream()
                .filter(mapping -> query.isBlank()
                        || HudData.displayName(mapping).toLowerCase(Locale.ROOT).contains(query)
                        || mapping.m_90860_().toLowerCase(Locale.ROOT).contains(query)
                        || mapping.m_90858_().toLowerCase(Locale.ROOT).contains(query))
                .filter(mapping -> selectedCategory.isBlank() || mappingMod(mapping).equals(selectedCategory))
                .filter(mapping -> iconFilter == IconFilter.ALL || iconFilter == (HudData.hasIcon(mapping.m_90860_()) ? IconFilter.BOUND : IconFilter.UNBOUND))
                .toList();
        mappingList.refresh(mappings);
    }

    /**
     * Lists each mod id once, sorted case-insensitively by its shown label; this order fixes the
     * dropdown option indices.
     */
    private List<String> availableKeyCategories() {
        return HudData.mappings().stream()
                .map(this::mappingMod)
                .distinct()
                .sorted(Comparator.comparing(this::categoryLabel, String.CASE_INSENSITIVE_ORDER))
                .toList();
    }

    /**
     * Tries five candidate keys and returns the first whose m_237115_ text differs from the key
     * itself. Failing that, "minecraft" becomes "Minecraft", and any other id takes its ModList
     * display name, or the raw id if no such mod is loaded.
     */
    private String categoryLabel(String category) {
        String[] translationKeys = {
                "key.categories." + category,
                "mod." + category + ".name",
                category + ".name",
                "mod." + category,
                category
        };
        for (String key : translationKeys) {
            String translated = Component.m_237115_(key).getString();
            if (!translated.equals(key)) {
                return translated;
            }
        }
        if (category.equals("minecraft")) {
            return "Minecraft";
        }
        return ModList.get().getModContainerById(category)
                .map(container -> container.getModInfo().getDisplayName())
                .orElse(category);
    }

    /**
     * The label is shortened to fit the 92 px button less 12 px of padding.
     */
    private Component selectedCategoryLabel() {
        if (selectedCategory.isBlank()) {
            return Component.m_237115_("hudmenu.all_mods");
        }
        return Component.m_237113_(fitText(categoryLabel(selectedCategory), CATEGORY_BUTTON_WIDTH - 12));
    }

    /**
     * The key suffix comes from the enum constant, e.g. BOUND gives "hudmenu.icon_filter.bound",
     * the same keys filterOptions lists.
     */
    private Component iconFilterLabel() {
        return Component.m_237115_("hudmenu.icon_filter." + iconFilter.name().toLowerCase(Locale.ROOT));
    }

    /**
     * Scrolling restarts at the top each time a dropdown opens; m_93692_(false) is called on the
     * search box just as the key button does before capture.
     */
    private void openFilterMenu(int menu) {
        categoryMenuOpen = true;
        openMenu = menu;
        categoryMenuScroll = 0;
        if (searchBox != null) {
            searchBox.m_93692_(false);
        }
    }

    /**
     * Covers the same rectangle drawCategoryMenu fills for its rows, edges included, leaving out
     * the 2 px frame.
     */
    private boolean categoryMenuContains(double mouseX, double mouseY) {
        Button source = openMenu == 2 ? iconFilterButton : categoryButton;
        if (source == null) {
            return false;
        }
        int optionCount = filterOptions().size();
        int rows = Math.min(CATEGORY_MENU_MAX_ROWS, optionCount);
        return inside(mouseX, mouseY, source.m_252754_(), source.m_252907_() + source.m_93694_(), source.m_5711_(), rows * CATEGORY_MENU_ROW_HEIGHT);
    }

    /**
     * Leaves categoryMenuScroll as is; openFilterMenu resets it on the next opening.
     */
    private void closeFilterMenu() {
        categoryMenuOpen = false;
        openMenu = 0;
    }

    /**
     * Total bar width is slotCount * 30 - 6, centred in panelWidth - 24 but at least 6 px in, as
     * previewSlotStart draws it. Four slots give 114.
     */
    private int editorSlotStart(int slotCount) {
        int slotSize = ICON_BUTTON_SIZE;
        int step = 30;
        int total = slotCount * step - (step - slotSize);
        // Gives the same x as the drawn bar, so drop and click hit-tests match the preview. For
        // panelWidth 820 and four slots, 12 + (796 - 114) / 2 = 353, and the drawn bar has x 344
        // plus (132 - 114) / 2 = 9, also 353.
        return panelLeft + 12 + Math.max(6, (panelWidth - 24 - total) / 2);
    }

    /**
     * Centres the slot run inside a bar drawn from x, keeping it at least 6 px from the bar's left
     * edge.
     */
    private int previewSlotStart(int x, int barWidth, int slotCount, int step, int slotSize) {
        return x + Math.max(6, (barWidth - (slotCount * step - (step - slotSize))) / 2);
    }

    /**
     * Builds a new list on each call. The icon menu lists its three options in IconFilter ordinal
     * order; the category menu puts "all mods" first, then one label per keyCategories entry.
     */
    private List<Component> filterOptions() {
        if (openMenu == 2) {
            return List.of(
                    Component.m_237115_("hudmenu.icon_filter.all"),
                    Component.m_237115_("hudmenu.icon_filter.bound"),
                    Component.m_237115_("hudmenu.icon_filter.unbound")
            );
        }
        List<Component> options = new ArrayList<>();
        options.add(Component.m_237115_("hudmenu.all_mods"));
        keyCategories.stream().map(category -> Component.m_237113_(categoryLabel(category))).forEach(options::add);
        return options;
    }

    /**
     * For the icon menu the option index is the enum ordinal; for categories, option 0 matches a
     * blank selectedCategory.
     */
    private boolean isSelectedFilter(int option) {
        if (openMenu == 2) {
            return option == iconFilter.ordinal();
        }
        return option == 0 ? selectedCategory.isBlank() : keyCategories.get(option - 1).equals(selectedCategory);
    }

    /**
     * The icon option is clamped into 0 to 2 before indexing IconFilter.values(). Both buttons are
     * relabelled if present, the dropdown shuts, and the list refilters.
     */
    private void selectFilter(int option) {
        if (openMenu == 2) {
            iconFilter = IconFilter.values()[Math.max(0, Math.min(2, option))];
        } else {
            selectedCategory = option == 0 ? "" : keyCategories.get(option - 1);
        }
        if (categoryButton != null) {
            categoryButton.m_93666_(selectedCategoryLabel());
        }
        if (iconFilterButton != null) {
            iconFilterButton.m_93666_(iconFilterLabel());
        }
        categoryMenuOpen = false;
        openMenu = 0;
        refreshMappingList();
    }

    // Takes the mod id from names shaped like "key.<modid>.<action>"
    private String mappingMod(KeyMapping mapping) {
        String name = mapping.m_90860_();
        if (!name.startsWith("key.")) {
            return "minecraft";
        }
        // The search for the closing dot starts after "key.". "key.jei.show" gives "jei";
        // "key.jump" has no second dot and falls back to "minecraft".
        int end = name.indexOf('.', 4);
        return end < 0 ? "minecraft" : name.substring(4, end);
    }

    /**
     * The pool is rebuilt from HudData.poolMappings, so it reflects any add or remove that came
     * just before.
     */
    private void refreshPoolList() {
        if (poolList != null) {
            poolList.refresh(HudData.poolMappings());
        }
    }

    /**
     * The mapping's current icon reference is handed to the picker along with this screen.
     */
    private void openIconPicker(String mappingName) {
        Minecraft.m_91087_().m_91152_(new CreativeIconPickerScreen(this, mappingName, HudData.iconFor(mappingName)));
    }

    /**
     * Columns are laid out leftward from the panel's right edge. With panelLeft 90 and panelWidth
     * 820, the reset column is at 838, the icon column at 838 - 12 - 24 = 802 and the key column
     * at 802 - 12 - 104 = 686.
     */
    private int keyColumnX() {
        return iconColumnX() - 12 - KEY_BUTTON_MAX_WIDTH;
    }

    private int iconColumnX() {
        return resetColumnX() - 12 - ICON_BUTTON_SIZE;
    }

    private int resetColumnX() {
        return panelLeft + panelWidth - 18 - RESET_BUTTON_WIDTH - LIST_SCROLL_GAP;
    }

    /**
     * The prefix of the reference picks the drawing path; a reference with none of the three
     * prefixes, or a blank one, draws nothing.
     */
    private void drawReference(GuiGraphics graphics, int x, int y, int size, String reference) {
        if (reference.startsWith("item:")) {
            ItemStack stack = HudData.itemStack(reference);
            if (!stack.m_41619_()) {
                // Offsets the item by (size - 16) / 2, never below 0; a 24 px area gives 4.
                int itemOffset = Math.max(0, (size - 16) / 2);
                graphics.m_280203_(stack, x + itemOffset, y + itemOffset);
            }
        } else if (reference.startsWith("resource:")) {
            ResourceLocation resource = HudData.resourceLocation(reference);
            if (resource != null) {
                drawTexture(graphics, resource, x, y, size, HudData.resourceTextureSize(resource));
            }
        } else if (reference.startsWith("file:")) {
            ResourceLocation texture = IconTextures.textureFor(reference);
            if (texture != null) {
                drawTexture(graphics, texture, x, y, size, IconTextures.sizeFor(reference));
            }
        }
    }

    /**
     * Scales the texture to fit inside size while keeping its aspect ratio, with at least 1 px per
     * side. A 32 x 16 texture at size 24 has scale 0.75, drawn 24 x 12 and offset 6 px down.
     * Nothing is drawn without a known size.
     */
    private void drawTexture(GuiGraphics graphics, ResourceLocation texture, int x, int y, int size, HudData.TextureSize textureSize) {
        if (textureSize == null) {
            return;
        }
        float scale = Math.min((float) size / textureSize.width(), (float) size / textureSize.height());
        int width = Math.max(1, Math.round(textureSize.width() * scale));
        int height = Math.max(1, Math.round(textureSize.height() * scale));
        graphics.m_280411_(texture, x + (size - width) / 2, y + (size - height) / 2, width, height,
                0.0F, 0.0F, textureSize.width(), textureSize.height(), textureSize.width(), textureSize.height());
    }

    /**
     * Fits the drag ghost's name into 56 px.
     */
    private String shortName(String mappingName) {
        return shortName(mappingName, 56);
    }

    /**
     * Uses the display name when the mapping exists, else the raw name. Characters are dropped
     * from the end until text plus "..." fits within maxWidth as measured by f_96547_.m_92895_; if
     * nothing fits, only "..." is returned.
     */
    private String shortName(String mappingName, int maxWidth) {
        KeyMapping mapping = findMapping(mappingName);
        String value = mapping == null ? mappingName : HudData.displayName(mapping);
        if (f_96547_.m_92895_(value) <= maxWidth) {
            return value;
        }
        String ellipsis = "...";
        int end = value.length();
        while (end > 0 && f_96547_.m_92895_(value.substring(0, end) + ellipsis) > maxWidth) {
            end--;
        }
        return end == 0 ? ellipsis : value.substring(0, end) + ellipsis;
    }

    /**
     * Trims like shortName, but takes the given text as is instead of looking up a mapping.
     */
    private String fitText(String value, int maxWidth) {
        if (f_96547_.m_92895_(value) <= maxWidth) {
            return value;
        }
        String ellipsis = "...";
        int end = value.length();
        while (end > 0 && f_96547_.m_92895_(value.substring(0, end) + ellipsis) > maxWidth) {
            end--;
        }
        return end == 0 ? ellipsis : value.substring(0, end) + ellipsis;
    }

    /**
     * The tooltip shows the untrimmed name, or the raw name when no mapping matches.
     */
    private String fullName(String mappingName) {
        KeyMapping mapping = findMapping(mappingName);
        return mapping == null ? mappingName : HudData.displayName(mapping);
    }

    /**
     * Centres by halving the measured width with integer division, so odd widths sit half a pixel
     * left.
     */
    private void drawCenteredSingleLine(GuiGraphics graphics, String text, int centerX, int y, int color) {
        graphics.m_280056_(f_96547_, text, centerX - f_96547_.m_92895_(text) / 2, y, color, false);
    }

    /**
     * Both edges are inclusive, so a width of 24 spans 25 pixel columns; where areas touch,
     * whichever caller checks first wins.
     */
    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    /**
     * Handles a press in priority order. An open dropdown takes any click; an armed capture binds
     * the mouse button; a click in the bar band hits the slots; anything else goes to super.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (page == Page.LIST && categoryMenuOpen) {
            if (categoryMenuContains(mouseX, mouseY)) {
                Button source = openMenu == 2 ? iconFilterButton : categoryButton;
                // The row comes from the distance below the button. categoryMenuContains takes the
                // bottom edge too, which counts as the last shown row.
                int rows = Math.min(CATEGORY_MENU_MAX_ROWS, filterOptions().size());
                int row = Math.min(rows - 1, (int) ((mouseY - source.m_252907_() - source.m_93694_()) / CATEGORY_MENU_ROW_HEIGHT));
                // The row index is offset by the scroll, so with a scroll of 3 the top row selects
                // option 3.
                int option = categoryMenuScroll + row;
                selectFilter(option);
            } else {
                closeFilterMenu();
            }
            return true;
        }
        // The pressed mouse button becomes the binding via InputConstants.Type.MOUSE.m_84895_,
        // then KeyMapping.m_90854_ runs and HudData saves. Capture ends even if the mapping is
        // gone.
        if (capturingMapping != null && captureArmed) {
            KeyMapping mapping = findMapping(capturingMapping);
            if (mapping != null) {
                mapping.m_90848_(InputConstants.Type.MOUSE.m_84895_(button));
                KeyMapping.m_90854_();
                HudData.save();
            }
            capturingMapping = null;
            captureArmed = false;
            return true;
        }
        // Only a left press in the bar band, 18 to 55 below PREVIEW_TOP, can start a drag from a
        // slot. The settings slot is not draggable. A left click on it opens the settings, and a
        // right click on a mapping slot opens its display condition.
        if (page == Page.SLOTS && (button == 0 || button == 1) && mouseY >= panelTop + PREVIEW_TOP + 18
                && mouseY <= panelTop + PREVIEW_TOP + 55) {
            List<String> active = HudData.hudMappings();
            int slotCount = active.size() + 1;
            int step = 30;
            // Uses editorSlotStart, which lands on the same x as the drawn slots.
            int start = editorSlotStart(slotCount);
            int slotY = panelTop + PREVIEW_TOP + 20;
            int slotSize = ICON_BUTTON_SIZE;
            for (int i = 0; i < active.size(); i++) {
                if (inside(mouseX, mouseY, start + i * step, slotY, slotSize, slotSize)) {
                    if (button == 1) {
                        Minecraft.m_91087_().m_91152_(new HudConditionScreen(this, active.get(i)));
                        return true;
                    }
                    // Begins a possible bar drag. Whether it was a click or a drag is decided on
                    // release from dragMoved.
                    draggedMapping = active.get(i);
                    dragFromPool = false;
                    dragStartX = mouseX;
                    dragStartY = mouseY;
                    dragMoved = false;
                    return true;
                }
            }
            if (button == 0 && inside(mouseX, mouseY, start + active.size() * step, slotY, slotSize, slotSize)) {
                Minecraft.m_91087_().m_91152_(new HudSettingsScreen(this));
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // The release of the click that started key capture only arms it
        if (capturingMapping != null && !captureArmed) {
            captureArmed = true;
            return true;
        }
        // draggedMapping is cleared before any branch, so every return path ends the drag.
        if (draggedMapping != null) {
            String mapping = draggedMapping;
            draggedMapping = null;
            if (dragFromPool) {
                // A pool card released without moving does nothing.
                if (!dragMoved) {
                    dragFromPool = false;
                    return true;
                }
                dragFromPool = false;
                if (page == Page.SLOTS && mouseY >= panelTop + PREVIEW_TOP + 18 && mouseY <= panelTop + PREVIEW_TOP + 55) {
                    List<String> active = HudData.hudMappings();
                    int slotCount = active.size() + 1;
                    int step = 30;
                    int start = editorSlotStart(slotCount);
                    // The drop index is the slot column under the pointer, clamped to 0 through
                    // the bar size. With start 353, a drop at x 420 gives 67 / 30 = 2; the cast
                    // truncates toward zero, and the clamp covers anything further left.
                    int target = Math.max(0, Math.min(active.size(), (int) ((mouseX - start) / step)));
                    HudData.addHudMapping(mapping, target);
                    refreshPoolList();
                }
                return true;
            }
            // A bar slot released without moving opens its icon picker.
            if (!dragMoved) {
                openIconPicker(mapping);
                return true;
            }
            if (page == Page.SLOTS) {
                // Dropping over the pool area takes the mapping off the bar. Any other drop moves
                // it to the column index, which is bounded below by 0 only, leaving the upper
                // range to HudData.moveHudMapping.
                if (mouseY >= panelTop + POOL_TOP && mouseY <= panelBottom - FOOTER_HEIGHT) {
                    HudData.removeHudMapping(mapping);
                    refreshPoolList();
                } else {
                    int slotCount = HudData.hudMappings().size() + 1;
                    int step = 30;
                    int start = editorSlotStart(slotCount);
                    int target = Math.max(0, (int) ((mouseX - start) / step));
                    HudData.moveHudMapping(mapping, target);
                }
            }
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * While a drag is active, every drag event is consumed. It also sets dragMoved once the
     * pointer is more than 4 px from the start on either axis.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggedMapping != null) {
            if (Math.abs(mouseX - dragStartX) > 4.0 || Math.abs(mouseY - dragStartY) > 4.0) {
                dragMoved = true;
            }
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Plain pointer movement can also set dragMoved, so the ghost appears even when drag events go
     * elsewhere.
     */
    @Override
    public void m_94757_(double mouseX, double mouseY) {
        if (draggedMapping != null && (Math.abs(mouseX - dragStartX) > 4.0 || Math.abs(mouseY - dragStartY) > 4.0)) {
            dragMoved = true;
        }
        super.m_94757_(mouseX, mouseY);
    }

    /**
     * An open dropdown scrolls one option per event against the sign of delta, within the same
     * clamp as drawCategoryMenu. Otherwise the event goes straight to the current page's list.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (page == Page.LIST && categoryMenuOpen) {
            int optionCount = filterOptions().size();
            int rows = Math.min(CATEGORY_MENU_MAX_ROWS, optionCount);
            categoryMenuScroll = Math.max(0, Math.min(Math.max(0, optionCount - rows), categoryMenuScroll - (int) Math.signum(delta)));
            return true;
        }
        if (page == Page.LIST && mappingList != null) {
            return mappingList.m_6050_(mouseX, mouseY, delta);
        }
        if (page == Page.SLOTS && poolList != null) {
            return poolList.m_6050_(mouseX, mouseY, delta);
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // While a dropdown is open, every key is swallowed and only Escape has an effect, shutting
        // it.
        if (categoryMenuOpen) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                closeFilterMenu();
                return true;
            }
            return true;
        }
        if (capturingMapping != null) {
            // Escape clears the binding instead of assigning it
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                KeyMapping mapping = findMapping(capturingMapping);
                if (mapping != null) {
                    mapping.m_90848_(InputConstants.f_84822_);
                    KeyMapping.m_90854_();
                    HudData.save();
                }
                capturingMapping = null;
                captureArmed = false;
                return true;
            }
            // Any other key is bound from its key and scan codes. Key capture does not wait for
            // captureArmed; only the mouse path does.
            KeyMapping mapping = findMapping(capturingMapping);
            if (mapping != null) {
                mapping.m_90848_(InputConstants.m_84827_(keyCode, scanCode));
                KeyMapping.m_90854_();
                HudData.save();
            }
            capturingMapping = null;
            captureArmed = false;
            return true;
        }
        // Escape calls m_7379_, the same action as the done button.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Looks a mapping up by its m_90860_ name with a linear scan and returns null when none
     * matches; every name stored in this screen is resolved this way.
     */
    private KeyMapping findMapping(String name) {
        return HudData.mappings().stream().filter(mapping -> mapping.m_90860_().equals(name)).findFirst().orElse(null);
    }

    private enum Page { SLOTS, LIST }

    /**
     * The constant order matters: ordinals are the icon dropdown option indices, and selectFilter
     * clamps to 0 through 2.
     */
    private enum IconFilter { ALL, BOUND, UNBOUND }

    private final class MappingList extends ObjectSelectionList<MappingEntry> {
        private MappingList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
            super(minecraft, width, height, top, bottom, itemHeight);
        }

        /**
         * Rebuilds every row from the filtered mappings and then calls m_93410_(0.0).
         */
        private void refresh(List<KeyMapping> mappings) {
            m_93516_();
            for (KeyMapping mapping : mappings) {
                m_7085_(new MappingEntry(mapping));
            }
            m_93410_(0.0);
        }

        @Override
        public int m_5759_() {
            return getWidth() - 12;
        }

        @Override
        public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // The list is hidden entirely while a dropdown is open; the dropdown itself is drawn
            // later by the screen's m_88315_.
            if (!categoryMenuOpen) {
                super.m_88315_(graphics, mouseX, mouseY, partialTick);
            }
        }

        @Override
        protected int m_5756_() {
            return panelLeft + panelWidth - 18;
        }
    }

    private final class MappingEntry extends ObjectSelectionList.Entry<MappingEntry> {
        private final KeyMapping mapping;
        private final Button keyButton;
        private final IconButton iconButton;
        private final Button resetButton;

        /**
         * The row's buttons are made once at position 0; render moves and resizes them every
         * frame, so the 112 and 62 px widths here are replaced by 104 and 42. Pressing the key
         * button starts an unarmed capture for this mapping.
         */
        private MappingEntry(KeyMapping mapping) {
            this.mapping = mapping;
            keyButton = Button.m_253074_(Component.m_237113_(""), button -> {
                        capturingMapping = mapping.m_90860_();
                        captureArmed = false;
                        searchBox.m_93692_(false);
                    })
                    .m_252987_(0, 0, 112, 20)
                    .m_253136_();
            iconButton = new IconButton("", ICON_BUTTON_SIZE, button -> openIconPicker(mapping.m_90860_()));
            resetButton = Button.m_253074_(Component.m_237115_("hudmenu.reset"), button -> confirmMappingReset(mapping))
                    .m_252987_(0, 0, 62, 20)
                    .m_253136_();
        }

        @Override
        public Component m_142172_() {
            return Component.m_237115_("hudmenu.function").m_130946_(": ").m_130946_(HudData.displayName(mapping));
        }

        /**
         * The text column stretches from the row's left edge to 12 px before the key column, with
         * an 80 px minimum. With left 102 and the key column at 686, it is 572 px. The second line
         * shows the m_237115_ text of m_90858_.
         */
        @Override
        public void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                           int mouseX, int mouseY, boolean hovered, float partialTick) {
            int rowBackground = hovered ? 0xFFDEDEDE : 0xFFC6C6C6;
            graphics.m_280509_(left + 1, top + 1, left + width - 1, top + height - 1, rowBackground);
            graphics.m_280509_(left + 1, top + 1, left + width - 1, top + 2, 0xFFF5F5F5);
            graphics.m_280509_(left + 1, top + height - 2, left + width - 1, top + height - 1, 0xFF888888);
            int functionWidth = Math.max(80, keyColumnX() - left - 12);
            graphics.m_280056_(f_96547_, fitText(HudData.displayName(mapping), functionWidth), left + 6, top + 3, 0xFF303030, false);
            graphics.m_280056_(f_96547_, fitText(Component.m_237115_(mapping.m_90858_()).getString(), functionWidth), left + 6, top + 17, 0xFF555555, false);
            int resetX = resetColumnX();
            int iconX = iconColumnX();
            int keyX = keyColumnX();
            keyButton.m_252865_(keyX);
            keyButton.m_253211_(top + 5);
            keyButton.m_93674_(KEY_BUTTON_MAX_WIDTH);
            // The key button reads "press key" only while this mapping is the one being captured.
            keyButton.m_93666_(mapping.m_90860_().equals(capturingMapping)
                    ? Component.m_237115_("hudmenu.press_key") : Component.m_237113_(HudData.keyLabel(mapping)));
            iconButton.m_252865_(iconX);
            iconButton.m_253211_(top + 3);
            // The icon is read from HudData on each frame, so changes made in the picker show
            // without a refresh.
            iconButton.setReference(HudData.iconFor(mapping.m_90860_()));
            resetButton.m_252865_(resetX);
            resetButton.m_253211_(top + 5);
            resetButton.m_93674_(RESET_BUTTON_WIDTH);
            keyButton.m_88315_(graphics, mouseX, mouseY, partialTick);
            iconButton.m_88315_(graphics, mouseX, mouseY, partialTick);
            resetButton.m_88315_(graphics, mouseX, mouseY, partialTick);
        }

        /**
         * A press is offered to the key, icon and reset buttons in turn, and the first that
         * accepts it ends the check; release works the same way.
         */
        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            return keyButton.m_6375_(mouseX, mouseY, button)
                    || iconButton.m_6375_(mouseX, mouseY, button)
                    || resetButton.m_6375_(mouseX, mouseY, button);
        }

        @Override
        public boolean m_6348_(double mouseX, double mouseY, int button) {
            return keyButton.m_6348_(mouseX, mouseY, button)
                    || iconButton.m_6348_(mouseX, mouseY, button)
                    || resetButton.m_6348_(mouseX, mouseY, button);
        }
    }

    private final class SlotPoolList extends ObjectSelectionList<SlotPoolEntry> {
        private SlotPoolList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
            super(minecraft, width, height, top, bottom, itemHeight);
        }

        // Groups the pool into rows of four cards
        private void refresh(List<String> mappings) {
            m_93516_();
            List<String> row = new ArrayList<>();
            for (String mapping : mappings) {
                row.add(mapping);
                if (row.size() == 4) {
                    // List.copyOf snapshots the row before it is cleared for the next four. Ten
                    // mappings give rows of 4, 4 and 2.
                    m_7085_(new SlotPoolEntry(List.copyOf(row)));
                    row.clear();
                }
            }
            if (!row.isEmpty()) {
                m_7085_(new SlotPoolEntry(List.copyOf(row)));
            }
            m_93410_(0.0);
        }

        @Override
        public int m_5759_() {
            return getWidth() - 12;
        }

        @Override
        protected int m_5756_() {
            return panelLeft + panelWidth - 18;
        }

        /**
         * During a pool drag, drag events stay with the screen's drag state and are consumed, so
         * super does not handle them.
         */
        @Override
        public boolean m_7979_(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
            if (draggedMapping != null && dragFromPool) {
                if (Math.abs(mouseX - dragStartX) > 4.0 || Math.abs(mouseY - dragStartY) > 4.0) {
                    dragMoved = true;
                }
                return true;
            }
            return super.m_7979_(mouseX, mouseY, button, deltaX, deltaY);
        }
    }

    private final class SlotPoolEntry extends ObjectSelectionList.Entry<SlotPoolEntry> {
        private final List<PoolCard> cards = new ArrayList<>();

        private SlotPoolEntry(List<String> mappings) {
            for (String mapping : mappings) {
                cards.add(new PoolCard(mapping));
            }
        }

        @Override
        public Component m_142172_() {
            return Component.m_237115_("hudmenu.slot_pool");
        }

        @Override
        public void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                           int mouseX, int mouseY, boolean hovered, float partialTick) {
            // The row width is split evenly among its cards after a 4 px inset on each side and 6
            // px gaps, with a 52 px minimum. A width of 784 gives (784 - 8 - 18) / 4 = 189 per
            // card for four cards, and (784 - 8 - 6) / 2 = 385 for two.
            int cardWidth = Math.max(52, (width - 8 - POOL_CARD_GAP * (cards.size() - 1)) / cards.size());
            for (int i = 0; i < cards.size(); i++) {
                PoolCard card = cards.get(i);
                card.setPosition(left + 4 + i * (cardWidth + POOL_CARD_GAP), top + 3, cardWidth);
                card.render(graphics, mouseX, mouseY);
            }
        }

        /**
         * Only a left press on a card starts a pool drag. Hit-tests use the positions from the
         * last render, so before the first render every card sits at 0, 0 with width 52.
         */
        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            if (button != 0) {
                return false;
            }
            for (PoolCard card : cards) {
                if (card.contains(mouseX, mouseY)) {
                    draggedMapping = card.mappingName;
                    dragFromPool = true;
                    dragStartX = mouseX;
                    dragStartY = mouseY;
                    dragMoved = false;
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean m_7979_(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
            if (draggedMapping != null && dragFromPool) {
                if (Math.abs(mouseX - dragStartX) > 4.0 || Math.abs(mouseY - dragStartY) > 4.0) {
                    dragMoved = true;
                }
                return true;
            }
            return false;
        }
    }

    /**
     * One pool card, 44 px tall; setPosition is called each render, and contains tests the
     * rectangle it set.
     */
    private final class PoolCard {
        private final String mappingName;
        private int x;
        private int y;
        private int width = 52;

        private PoolCard(String mappingName) {
            this.mappingName = mappingName;
        }

        private void setPosition(int x, int y, int width) {
            this.x = x;
            this.y = y;
            this.width = width;
        }

        private boolean contains(double mouseX, double mouseY) {
            return inside(mouseX, mouseY, x, y, width, 44);
        }

        private void render(GuiGraphics graphics, int mouseX, int mouseY) {
            boolean hovered = contains(mouseX, mouseY);
            graphics.m_280509_(x, y, x + width, y + 44, 0xFF555555);
            graphics.m_280509_(x + 1, y + 1, x + width - 1, y + 43, hovered ? 0xFFDEDEDE : 0xFFC6C6C6);
            graphics.m_280509_(x + 1, y + 1, x + width - 1, y + 2, 0xFFF5F5F5);
            graphics.m_280509_(x + 1, y + 42, x + width - 1, y + 43, 0xFF888888);
            graphics.m_280509_(x + 1, y + 1, x + 2, y + 43, 0xFFF5F5F5);
            graphics.m_280509_(x + width - 2, y + 1, x + width - 1, y + 43, 0xFF888888);
            // The 24 px icon is centred horizontally 3 px below the card top, with the name at y +
            // 30 trimmed to the card width less 8.
            drawReference(graphics, x + (width - 24) / 2, y + 3, 24, HudData.iconFor(mappingName));
            drawCenteredSingleLine(graphics, shortName(mappingName, width - 8), x + width / 2, y + 30, 0xFF303030);
        }
    }

    private final class IconButton extends Button {
        private String reference;

        /**
         * The button is square when width is ICON_BUTTON_SIZE; a null reference is stored as "",
         * which renders as "?".
         */
        private IconButton(String reference, int width, OnPress onPress) {
            super(0, 0, width, ICON_BUTTON_SIZE, Component.m_237113_(""), onPress, f_252438_);
            this.reference = reference == null ? "" : reference;
        }

        private void setReference(String reference) {
            this.reference = reference == null ? "" : reference;
        }

        /**
         * A tint is drawn when f_93622_ is set. A blank reference shows a centred "?"; any other
         * is drawn 2 px in at ICON_BUTTON_SIZE.
         */
        @Override
        public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            if (f_93622_) {
                graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + m_5711_(), m_252907_() + m_93694_(), 0x665F707A);
            }
            if (reference.isBlank()) {
                drawCenteredSingleLine(graphics, "?", m_252754_() + m_5711_() / 2, m_252907_() + 9, 0xFFB6BEC8);
            } else {
                drawReference(graphics, m_252754_() + 2, m_252907_() + 2, ICON_BUTTON_SIZE, reference);
            }
        }
    }
}
