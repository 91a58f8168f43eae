/*
 * Lets the user pick icon references: item ids prefixed "item:", image files prefixed "file:", or
 * resource textures prefixed "resource:". Items come from creative tabs and textures are grouped
 * into folder-based categories; both show a paged tab strip above a scrollable grid of slots,
 * while files show as one flat grid. Clicks add, toggle or replace entries in selectedReferences,
 * and the use button passes a copy of that set to the selection handler before returning to the
 * parent screen. Layout values are recomputed from the screen size on every render, click and
 * scroll, so drawing and hit testing use the same math.
 */
package com.mivinor.hudmenu.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;

/**
 * Behaviour is fixed by the constructor used: the mapping-name one allows all three modes with
 * single selection, while the list one is items-only with multi-select.
 */
public final class CreativeIconPickerScreen extends Screen {

    /**
     * Pitch of grid cells; a slot's border spans x-2 to x+20, exactly 22 pixels, so neighbouring
     * borders touch, while hover testing uses the inner 20 by 20 from x,y.
     */
    private static final int SLOT = 22;
    /**
     * Y of the tab strip, arrows and search box; scroll input above TOOLBAR_TOP + 22 pages tabs
     * instead of rows.
     */
    private static final int TOOLBAR_TOP = 34;
    /**
     * Footer buttons sit this far above the bottom of the screen.
     */
    private static final int FOOTER_HEIGHT = 38;

    private final Screen parent;
    private final Consumer<List<String>> selectionHandler;
    private final Runnable clearHandler;
    /**
     * Hides the mode buttons, keeps the mode at ITEMS and lowers the minimum panel width from 420
     * to 300.
     */
    private final boolean itemsOnly;
    /**
     * When true, item clicks toggle membership in selectedReferences; when false, each click
     * replaces the whole set.
     */
    private final boolean multiSelect;
    /**
     * Insertion-ordered set handed to the selection handler; null and blank entries are never
     * added.
     */
    private final LinkedHashSet<String> selectedReferences = new LinkedHashSet<>();
    /**
     * Most recently clicked reference, or "" when none; file and texture slots are highlighted by
     * comparing against it, and it enables Use in single-select mode.
     */
    private String selectedReference;

    private PickerMode mode = PickerMode.ITEMS;
    private List<CreativeModeTab> tabs = List.of();
    private int selectedTab;
    /**
     * Index of the first visible tab, shared by item tabs and texture categories; setMode resets
     * it.
     */
    private int tabScroll;
    private int selectedTextureCategory;
    private List<TextureCategory> textureCategories = List.of();
    /**
     * First visible grid row, shared by all modes; reset by search edits, tab clicks and mode
     * changes, and clamped again on each render.
     */
    private int rowScroll;
    private EditBox search;
    private Button previousTabs;
    private Button nextTabs;
    private Button itemModeButton;
    private Button fileModeButton;
    private Button textureModeButton;
    private Button clearButton;
    private Button cancelButton;
    private Button useButton;
    private HudVerticalScrollBar scrollBar;
    /**
     * Set during render to the ItemStack or reference String under the cursor, and chooses which
     * tooltip is drawn.
     */
    private Object hoveredObject;

    /**
     * On confirm only the first reference is stored as the icon of mappingName, or "" if none was
     * chosen. A null initial reference becomes "", which the blank filter then drops, so the
     * selection starts empty.
     */
    public CreativeIconPickerScreen(Screen parent, String mappingName, String initialReference) {
        this(parent,
                Component.m_237115_("hudmenu.choose_icon"),
                List.of(initialReference == null ? "" : initialReference),
                false,
                false,
                references -> HudData.setIcon(mappingName, references.isEmpty() ? "" : references.get(0)),
                () -> HudData.clearIcon(mappingName));
    }

    public CreativeIconPickerScreen(Screen parent,
            Component scope,
            List<String> initialReferences,
            Consumer<List<String>> selectionHandler,
            Runnable clearHandler) {
        this(parent, scope, initialReferences, true, true, selectionHandler, clearHandler);
    }

    private CreativeIconPickerScreen(Screen parent,
            Component scope,
            List<String> initialReferences,
            boolean itemsOnly,
            boolean multiSelect,
            Consumer<List<String>> selectionHandler,
            Runnable clearHandler) {
        super(scope);
        this.parent = parent;
        this.selectionHandler = selectionHandler;
        this.clearHandler = clearHandler;
        this.itemsOnly = itemsOnly;
        this.multiSelect = multiSelect;
        // Null and blank entries are skipped, and duplicates collapse because the target is a set.
        if (initialReferences != null) {
            initialReferences.stream()
                    .filter(reference -> reference != null && !reference.isBlank())
                    .forEach(selectedReferences::add);
        }
        // The opening mode follows the first reference's prefix, e.g. "file:logo.png" opens FILES;
        // items-only screens always stay in ITEMS.
        this.selectedReference = selectedReferences.stream().findFirst().orElse("");
        if (!itemsOnly && selectedReference.startsWith("file:")) {
            mode = PickerMode.FILES;
        } else if (!itemsOnly && selectedReference.startsWith("resource:")) {
            mode = PickerMode.TEXTURES;
        }
    }

    @Override
    protected void m_7856_() {
        m_169413_();
        // Tabs and texture categories are reloaded each time widgets are built, and the selected
        // indices are clamped to the new lists.
        rebuildCreativeTabs();
        rebuildTextureCategories();

        int panelWidth = panelWidth();
        int left = panelLeft(panelWidth);
        // Search width is a third of the panel, clamped to 120..180, right-aligned 12 pixels
        // inside; e.g. panel 420 gives width 140 at left + 268. visibleTabCount repeats this
        // formula, so both must change together.
        int searchWidth = Math.min(180, Math.max(120, panelWidth / 3));
        int searchX = left + panelWidth - 12 - searchWidth;
        search = m_142416_(new EditBox(f_96547_,
                searchX,
                TOOLBAR_TOP,
                searchWidth,
                20,
                Component.m_237115_("hudmenu.search_icons")));
        search.m_257771_(Component.m_237115_("hudmenu.search_icons"));
        // Any text change returns the grid to its first row so filtered results are not scrolled
        // out of view.
        search.m_94151_(value -> rowScroll = 0);

        previousTabs = m_142416_(Button.m_253074_(Component.m_237113_("<"), button -> changeTabPage(-1))
                .m_252987_(left + 12, TOOLBAR_TOP, 20, 20)
                .m_253136_());
        // The next arrow sits 24 pixels left of the search box; tab cells fill the space from left
        // + 36 up to it.
        nextTabs = m_142416_(Button.m_253074_(Component.m_237113_(">"), button -> changeTabPage(1))
                .m_252987_(searchX - 24, TOOLBAR_TOP, 20, 20)
                .m_253136_());

        int rows = visibleRows();
        // The bar reads rowScroll and the limits through suppliers and writes back through the
        // consumer; its height, rows * SLOT + 4, matches the grid backdrop.
        scrollBar = m_142416_(new HudVerticalScrollBar(
                left + panelWidth - 10,
                gridTop(rows) - 4,
                6,
                rows * SLOT + 4,
                () -> rowScroll,
                this::maxRowScroll,
                this::visibleRows,
                value -> rowScroll = value));

        int footerY = f_96544_ - FOOTER_HEIGHT;
        int footerX = left + 12;
        // Footer buttons run left to right with 4-pixel gaps after widths 52, 58 and 58.
        itemModeButton = m_142416_(Button.m_253074_(Component.m_237115_("hudmenu.items_short"), button -> setMode(PickerMode.ITEMS))
                .m_252987_(footerX, footerY, 52, 20).m_253136_());
        footerX += 56;
        fileModeButton = m_142416_(Button.m_253074_(Component.m_237115_("hudmenu.images_short"), button -> setMode(PickerMode.FILES))
                .m_252987_(footerX, footerY, 58, 20).m_253136_());
        footerX += 62;
        textureModeButton = m_142416_(Button.m_253074_(Component.m_237115_("hudmenu.textures_short"), button -> setMode(PickerMode.TEXTURES))
                .m_252987_(footerX, footerY, 58, 20).m_253136_());
        footerX += 62;
        clearButton = m_142416_(Button.m_253074_(Component.m_237115_("hudmenu.clear_short"), button -> clearSelection())
                .m_252987_(footerX, footerY, 52, 20).m_253136_());

        int right = left + panelWidth - 12;
        int useWidth = 64;
        int cancelWidth = 56;
        // Use is right-aligned and Cancel sits 4 pixels to its left.
        useButton = m_142416_(Button.m_253074_(Component.m_237115_("hudmenu.use_short"), button -> confirm())
                .m_252987_(right - useWidth, footerY, useWidth, 20).m_253136_());
        cancelButton = m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), button -> m_7379_())
                .m_252987_(right - useWidth - 4 - cancelWidth, footerY, cancelWidth, 20).m_253136_());
        // Must run after every button exists, since it sets flags on the arrows, mode buttons and
        // Use.
        updateModeWidgets();
        fileModeButton.f_93624_ = !itemsOnly;
        textureModeButton.f_93624_ = !itemsOnly;
        itemModeButton.f_93624_ = !itemsOnly;
        // With the mode buttons hidden, Clear moves to the start of the footer.
        if (itemsOnly) {
            clearButton.m_252865_(left + 12);
        }
    }

    /**
     * Only when both the level and player objects are present are the creative tab contents
     * refreshed with their data; afterwards only tabs passing both checks and holding at least one
     * item are kept, and selectedTab is clamped to 0 when the list is empty.
     */
    private void rebuildCreativeTabs() {
        if (f_96541_.f_91073_ != null && f_96541_.f_91074_ != null) {
            CreativeModeTabs.m_269226_(f_96541_.f_91073_.m_246046_(),
                    f_96541_.f_91074_.m_36337_(),
                    f_96541_.f_91073_.m_9598_());
        }

        tabs = CreativeModeTabs.m_257388_().stream()
                .filter(tab -> tab.m_257497_() && tab.m_257905_() && !tab.m_260957_().isEmpty())
                .toList();
        selectedTab = Math.max(0, Math.min(selectedTab, Math.max(0, tabs.size() - 1)));
    }

    /**
     * Every resource texture is wrapped as "resource:" + location and grouped by
     * textureCategoryKey in first-seen order. An "all" category holding every texture is
     * prepended, with the first texture as its icon, or "" when there are none. Each group gets at
     * least one entry, so get(0) below always exists.
     */
    private void rebuildTextureCategories() {
        List<String> all = HudData.resourceTextures().stream()
                .map(location -> "resource:" + location)
                .toList();
        Map<String, List<String>> grouped = new LinkedHashMap<>();
        for (String reference : all) {
            grouped.computeIfAbsent(textureCategoryKey(reference), ignored -> new ArrayList<>()).add(reference);
        }

        List<TextureCategory> categories = new ArrayList<>();
        categories.add(new TextureCategory("all", all.isEmpty() ? "" : all.get(0), all));
        for (Map.Entry<String, List<String>> entry : grouped.entrySet()) {
            List<String> references = List.copyOf(entry.getValue());
            categories.add(new TextureCategory(entry.getKey(), references.get(0), references));
        }
        textureCategories = List.copyOf(categories);
        selectedTextureCategory = Math.max(0, Math.min(selectedTextureCategory, Math.max(0, textureCategories.size() - 1)));
    }

    /**
     * Only the first folder after "textures/" decides the key; e.g. "textures/block/stone.png"
     * gives "blocks", while "textures/foo.png" has no slash, so its folder is "foo.png" and the
     * key is "other". References without a resource location also land in "other".
     */
    private String textureCategoryKey(String reference) {
        ResourceLocation location = HudData.resourceLocation(reference);
        if (location == null) {
            return "other";
        }
        String path = location.m_135815_();
        if (!path.startsWith("textures/")) {
            return "other";
        }
        String remaining = path.substring("textures/".length());
        int slash = remaining.indexOf('/');
        String folder = slash < 0 ? remaining : remaining.substring(0, slash);
        return switch (folder) {
            case "block" -> "blocks";
            case "item" -> "items";
            case "gui" -> "gui";
            case "entity", "painting" -> "entities";
            case "particle", "mob_effect", "map" -> "effects";
            default -> "other";
        };
    }

    private Component textureCategoryLabel(String key) {
        return Component.m_237115_("hudmenu.texture_category." + key);
    }

    /**
     * Scroll positions reset because row and tab counts differ between modes.
     */
    private void setMode(PickerMode next) {
        mode = next;
        rowScroll = 0;
        tabScroll = 0;
        updateModeWidgets();
    }

    /**
     * Arrows show only in ITEMS and TEXTURES; each mode button's f_93623_ flag is false for the
     * current mode. Use needs a non-empty set in multi-select mode, otherwise a non-blank
     * selectedReference.
     */
    private void updateModeWidgets() {
        boolean categorized = mode == PickerMode.ITEMS || mode == PickerMode.TEXTURES;
        previousTabs.f_93624_ = categorized;
        nextTabs.f_93624_ = categorized;
        itemModeButton.f_93623_ = mode != PickerMode.ITEMS;
        fileModeButton.f_93623_ = mode != PickerMode.FILES;
        textureModeButton.f_93623_ = mode != PickerMode.TEXTURES;
        useButton.f_93623_ = multiSelect ? !selectedReferences.isEmpty() : !selectedReference.isBlank();
    }

    /**
     * An empty query lists the selected tab; any query searches the tab returned by m_258007_
     * instead. Items with no id or the registry's default key are skipped, and matches are by
     * substring of id or display name, ignoring case. Stacks are de-duplicated by id, keeping the
     * first, so "stone" yields minecraft:stone and minecraft:cobblestone once each.
     */
    private List<ItemStack> displayedItems() {
        if (tabs.isEmpty()) {
            return List.of();
        }
        String query = search.m_94155_().trim().toLowerCase(Locale.ROOT);
        Collection<ItemStack> source = query.isEmpty()
                ? tabs.get(selectedTab).m_260957_()
                : CreativeModeTabs.m_258007_().m_260957_();

        Map<String, ItemStack> unique = new LinkedHashMap<>();
        for (ItemStack stack : source) {
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
            if (id == null || id.equals(BuiltInRegistries.f_257033_.m_122315_())) {
                continue;
            }
            String name = stack.m_41786_().getString();
            if (query.isEmpty()
                    || id.toString().toLowerCase(Locale.ROOT).contains(query)
                    || name.toLowerCase(Locale.ROOT).contains(query)) {
                unique.putIfAbsent(id.toString(), stack);
            }
        }
        return new ArrayList<>(unique.values());
    }

    private List<String> displayedReferences() {
        List<String> references = switch (mode) {
            // The file list is fetched and prefixed again on every call, including every render
            // and click.
            case FILES -> HudData.imageFiles().stream().map(file -> "file:" + file).toList();
            case TEXTURES -> textureCategories.isEmpty() ? List.of() : textureCategories.get(selectedTextureCategory).references();
            case ITEMS -> List.<String>of();
        };
        // The query matches anywhere in the full lowercased reference, so "block" also matches on
        // folder names in texture paths.
        String query = search.m_94155_().trim().toLowerCase(Locale.ROOT);
        if (query.isBlank()) {
            return references;
        }
        return references.stream()
                .filter(reference -> reference.toLowerCase(Locale.ROOT).contains(query))
                .toList();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Panel layers: translucent body, light top strip, lighter left edge and darker right
        // edge, then the title at left + 12.
        m_280273_(graphics);
        int panelWidth = panelWidth();
        int left = panelLeft(panelWidth);
        graphics.m_280509_(left, 14, left + panelWidth, f_96544_ - 14, 0xF0222529);
        graphics.m_280509_(left, 14, left + panelWidth, 17, 0xFF9DB6AC);
        graphics.m_280509_(left, 17, left + 1, f_96544_ - 14, 0xFF4C5351);
        graphics.m_280509_(left + panelWidth - 1, 17, left + panelWidth, f_96544_ - 14, 0xFF151719);
        graphics.m_280614_(f_96547_, f_96539_, left + 12, 21, 0xFFF2F1EC, false);

        if (mode == PickerMode.ITEMS) {
            renderTabs(graphics, mouseX, mouseY, left, panelWidth);
        } else if (mode == PickerMode.TEXTURES) {
            renderTextureTabs(graphics, mouseX, mouseY, left, panelWidth);
        }
        int rows = visibleRows();
        int columns = gridColumns(panelWidth);
        int top = gridTop(rows);
        int gridRight = left + 12 + columns * SLOT;
        // Grid backdrop starts 4 pixels above the first row; slot drawing is bracketed by
        // m_280588_ and m_280618_ over the same rectangle.
        graphics.m_280509_(left + 12, top - 4, gridRight, top + rows * SLOT, 0xFF24282B);
        graphics.m_280588_(left + 12, top - 4, gridRight, top + rows * SLOT);
        // Cleared before slots are drawn so a stale hover from the previous frame cannot produce a
        // tooltip.
        hoveredObject = null;

        if (mode == PickerMode.ITEMS) {
            renderItems(graphics, mouseX, mouseY, left, top, columns, rows);
        } else {
            renderReferences(graphics, mouseX, mouseY, left, top, columns, rows);
        }
        graphics.m_280618_();

        // FILES shows a no-images message, other modes a no-matches message, centred on the panel
        // 12 pixels below the grid top.
        boolean empty = mode == PickerMode.ITEMS ? displayedItems().isEmpty() : displayedReferences().isEmpty();
        if (empty) {
            Component message = mode == PickerMode.FILES
                    ? Component.m_237115_("hudmenu.no_images")
                    : Component.m_237115_("hudmenu.no_matches");
            String text = message.getString();
            graphics.m_280056_(f_96547_, text, left + (panelWidth - f_96547_.m_92895_(text)) / 2, top + 12, 0xFFB6BEC8, false);
        }

        // Tooltips are drawn after the widgets so they appear above them; the category tooltip is
        // only tried when no slot is hovered.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (hoveredObject instanceof ItemStack stack && !stack.m_41619_()) {
            graphics.m_280153_(f_96547_, stack, mouseX, mouseY);
        } else if (hoveredObject instanceof String reference) {
            graphics.m_280557_(f_96547_, Component.m_237113_(displayName(reference)), mouseX, mouseY);
        } else if (mode == PickerMode.TEXTURES) {
            TextureCategory category = hoveredTextureCategory(mouseX, mouseY, left, panelWidth);
            if (category != null) {
                graphics.m_280557_(f_96547_, textureCategoryLabel(category.key()), mouseX, mouseY);
            }
        }
    }

    /**
     * Row count is a ceiling division; e.g. 45 items in 10 columns make 5 rows, and with 3 visible
     * rows rowScroll is clamped to at most 2.
     */
    private void renderItems(GuiGraphics graphics, int mouseX, int mouseY, int left, int top, int columns, int rows) {
        List<ItemStack> items = displayedItems();
        int totalRows = (items.size() + columns - 1) / columns;
        rowScroll = Math.max(0, Math.min(Math.max(0, totalRows - rows), rowScroll));

        for (int visible = 0; visible < rows * columns; visible++) {
            int index = rowScroll * columns + visible;
            if (index >= items.size()) {
                break;
            }
            int col = visible % columns;
            int row = visible / columns;
            int x = left + 14 + col * SLOT;
            int y = top + row * SLOT;
            ItemStack stack = items.get(index);
            String id = itemId(stack);
            // Items are highlighted by set membership, so every multi-selected item shows as
            // selected, unlike references, which compare to selectedReference.
            boolean selected = selectedReferences.contains("item:" + id);
            boolean over = inside(mouseX, mouseY, x, y, 20, 20);
            drawSlotBackground(graphics, x, y, selected, over);
            graphics.m_280480_(stack, x, y);
            if (over) {
                hoveredObject = stack;
            }
        }
    }

    private void renderReferences(GuiGraphics graphics, int mouseX, int mouseY, int left, int top, int columns, int rows) {
        List<String> references = displayedReferences();
        int totalRows = (references.size() + columns - 1) / columns;
        rowScroll = Math.max(0, Math.min(Math.max(0, totalRows - rows), rowScroll));

        for (int visible = 0; visible < rows * columns; visible++) {
            int index = rowScroll * columns + visible;
            if (index >= references.size()) {
                break;
            }
            int col = visible % columns;
            int row = visible / columns;
            int x = left + 14 + col * SLOT;
            int y = top + row * SLOT;
            String reference = references.get(index);
            boolean selected = reference.equals(selectedReference);
            boolean over = inside(mouseX, mouseY, x, y, 20, 20);
            drawSlotBackground(graphics, x, y, selected, over);
            // The icon is inset by 1 pixel and fitted into 18 pixels inside the slot fill.
            drawReference(graphics, x + 1, y + 1, 18, reference);
            if (over) {
                hoveredObject = reference;
            }
        }
    }

    /**
     * Outer ring is bright when selected, mid when hovered; the inner fill combines both states
     * into four shades.
     */
    private void drawSlotBackground(GuiGraphics graphics, int x, int y, boolean selected, boolean hovered) {
        graphics.m_280509_(x - 2, y - 2, x + 20, y + 20,
                selected ? 0xFF9DB6AC : hovered ? 0xFF68736F : 0xFF474E4C);
        graphics.m_280509_(x, y, x + 18, y + 18,
                selected ? (hovered ? 0xFF4D675E : 0xFF40574F) : (hovered ? 0xFF303638 : 0xFF202428));
    }

    /**
     * Tab cells are 22 wide at a 24-pixel pitch from left + 36. Arrow f_93623_ flags are refreshed
     * here each frame from the clamped tabScroll.
     */
    private void renderTabs(GuiGraphics graphics, int mouseX, int mouseY, int left, int panelWidth) {
        int visibleTabs = visibleTabCount(panelWidth);
        tabScroll = Math.max(0, Math.min(Math.max(0, tabs.size() - visibleTabs), tabScroll));
        for (int i = 0; i < visibleTabs && tabScroll + i < tabs.size(); i++) {
            int index = tabScroll + i;
            int x = left + 36 + i * 24;
            graphics.m_280509_(x, TOOLBAR_TOP, x + 22, TOOLBAR_TOP + 20,
                    index == selectedTab ? 0xFF9DB6AC : 0xFF4B5250);
            graphics.m_280509_(x + 2, TOOLBAR_TOP + 2, x + 20, TOOLBAR_TOP + 18,
                    index == selectedTab ? 0xFF303735 : 0xFF24282B);
            graphics.m_280480_(tabs.get(index).m_40787_(), x + 3, TOOLBAR_TOP + 2);
        }
        previousTabs.f_93623_ = tabScroll > 0;
        nextTabs.f_93623_ = tabScroll + visibleTabs < tabs.size();
    }

    private void renderTextureTabs(GuiGraphics graphics, int mouseX, int mouseY, int left, int panelWidth) {
        int visibleTabs = visibleTabCount(panelWidth);
        tabScroll = Math.max(0, Math.min(Math.max(0, textureCategories.size() - visibleTabs), tabScroll));
        for (int i = 0; i < visibleTabs && tabScroll + i < textureCategories.size(); i++) {
            int index = tabScroll + i;
            int x = left + 36 + i * 24;
            TextureCategory category = textureCategories.get(index);
            graphics.m_280509_(x, TOOLBAR_TOP, x + 22, TOOLBAR_TOP + 20,
                    index == selectedTextureCategory ? 0xFF9DB6AC : 0xFF4B5250);
            graphics.m_280509_(x + 2, TOOLBAR_TOP + 2, x + 20, TOOLBAR_TOP + 18,
                    index == selectedTextureCategory ? 0xFF303735 : 0xFF24282B);
            // The "all" category has a blank icon when there are no textures, so nothing is drawn
            // for it.
            if (!category.iconReference().isBlank()) {
                drawReference(graphics, x + 3, TOOLBAR_TOP + 2, 16, category.iconReference());
            }
        }
        previousTabs.f_93623_ = tabScroll > 0;
        nextTabs.f_93623_ = tabScroll + visibleTabs < textureCategories.size();
    }

    /**
     * Uses the same column math as clicks; e.g. mouseX at left + 36 + 50 is column 2, so the
     * category is tabScroll + 2.
     */
    private TextureCategory hoveredTextureCategory(int mouseX, int mouseY, int left, int panelWidth) {
        int visibleTabs = visibleTabCount(panelWidth);
        if (!inside(mouseX, mouseY, left + 36, TOOLBAR_TOP, visibleTabs * 24, 20)) {
            return null;
        }
        int index = tabScroll + (mouseX - left - 36) / 24;
        return index >= 0 && index < textureCategories.size() ? textureCategories.get(index) : null;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int panelWidth = panelWidth();
        int left = panelLeft(panelWidth);
        if (mode == PickerMode.ITEMS || mode == PickerMode.TEXTURES) {
            int visibleTabs = visibleTabCount(panelWidth);
            if (inside(mouseX, mouseY, left + 36, TOOLBAR_TOP, visibleTabs * 24, 20)) {
                // The cast truncates the offset, and inside() already ensures it is non-negative,
                // so no cell is reached from the left of the strip.
                int index = tabScroll + (int) (mouseX - left - 36.0) / 24;
                int categoryCount = mode == PickerMode.ITEMS ? tabs.size() : textureCategories.size();
                if (index >= 0 && index < categoryCount) {
                    if (mode == PickerMode.ITEMS) {
                        selectedTab = index;
                    } else {
                        selectedTextureCategory = index;
                    }
                    rowScroll = 0;
                    return true;
                }
            }
        }

        int rows = visibleRows();
        int columns = gridColumns(panelWidth);
        int top = gridTop(rows);
        // Columns are measured from left + 14 while backgrounds start at left + 12, so the 2-pixel
        // border left of each slot maps to the previous column.
        int col = (int) (mouseX - left - 14.0) / SLOT;
        int row = (int) (mouseY - top) / SLOT;
        // The explicit lower-bound checks matter because the casts truncate toward zero, which
        // would map a point just left of or above the grid to column or row 0.
        if (mouseX >= left + 14 && mouseY >= top && col >= 0 && col < columns && row >= 0 && row < rows && mouseY < top + rows * SLOT) {
            int index = (rowScroll + row) * columns + col;
            if (mode == PickerMode.ITEMS) {
                List<ItemStack> items = displayedItems();
                if (index >= 0 && index < items.size()) {
                    String reference = "item:" + itemId(items.get(index));
                    // Clicking an item already in the set removes it; either way it becomes
                    // selectedReference.
                    if (multiSelect) {
                        if (!selectedReferences.remove(reference)) {
                            selectedReferences.add(reference);
                        }
                    } else {
                        selectedReferences.clear();
                        selectedReferences.add(reference);
                    }
                    selectedReference = reference;
                }
            } else {
                // Files and textures always replace the selection, even on a multi-select screen.
                List<String> references = displayedReferences();
                if (index >= 0 && index < references.size()) {
                    selectedReference = references.get(index);
                    selectedReferences.clear();
                    selectedReferences.add(selectedReference);
                }
            }
            // Any click inside the grid is consumed, even on an empty cell, and Use is
            // re-evaluated.
            updateModeWidgets();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Over the tab strip a scroll pages tabs, with the sign inverted so scrolling up moves
        // back a page; elsewhere it moves one row and is clamped. The event is always reported as
        // handled.
        if ((mode == PickerMode.ITEMS || mode == PickerMode.TEXTURES) && mouseY < TOOLBAR_TOP + 22) {
            changeTabPage(-(int) Math.signum(delta));
        } else {
            rowScroll = Math.max(0, Math.min(maxRowScroll(), rowScroll - (int) Math.signum(delta)));
        }
        return true;
    }

    private void confirm() {
        // The handler gets an immutable copy in click order, then the parent screen is shown.
        selectionHandler.accept(List.copyOf(selectedReferences));
        f_96541_.m_91152_(parent);
    }

    /**
     * Runs the clear handler instead of the selection handler and returns to the parent.
     */
    private void clearSelection() {
        selectedReferences.clear();
        selectedReference = "";
        clearHandler.run();
        f_96541_.m_91152_(parent);
    }

    /**
     * Moves a full page at a time; e.g. 14 tabs, a page of 5 and tabScroll 5: +1 gives 10, clamped
     * to 14 - 5 = 9.
     */
    private void changeTabPage(int direction) {
        int tabCount = mode == PickerMode.ITEMS ? tabs.size() : textureCategories.size();
        int page = visibleTabCount(panelWidth());
        tabScroll = Math.max(0, Math.min(Math.max(0, tabCount - page), tabScroll + direction * page));
    }

    /**
     * Ceiling of count / columns minus visible rows, never below 0; the displayed list is rebuilt
     * on each call.
     */
    private int maxRowScroll() {
        int columns = gridColumns(panelWidth());
        int count = mode == PickerMode.ITEMS ? displayedItems().size() : displayedReferences().size();
        return Math.max(0, (count + columns - 1) / columns - visibleRows());
    }

    /**
     * Reserves 118 pixels for header, toolbar and footer; e.g. height 240 gives 122 / 22 = 5 rows,
     * and at least 1 row always.
     */
    private int visibleRows() {
        return Math.max(1, (f_96544_ - 118) / SLOT);
    }

    /**
     * Leaves 14 pixels each side; e.g. panel 420 gives 392 / 22 = 17 columns.
     */
    private int gridColumns(int panelWidth) {
        return Math.max(1, (panelWidth - 28) / SLOT);
    }

    /**
     * Centres the grid between toolbar and footer with at least 4 pixels under the toolbar; e.g.
     * height 240 and 5 rows: 240 - 38 - 34 - 110 = 58, half is 29, so the top is 63.
     */
    private int gridTop(int rows) {
        int available = f_96544_ - FOOTER_HEIGHT - TOOLBAR_TOP - (rows * SLOT);
        return TOOLBAR_TOP + Math.max(4, available / 2);
    }

    /**
     * Space runs from left + 36 to 24 pixels before the search box; e.g. panel 420: search at left
     * + 268, so 268 - 24 - 36 = 208, giving 8 tabs.
     */
    private int visibleTabCount(int panelWidth) {
        int searchWidth = Math.min(180, Math.max(120, panelWidth / 3));
        int searchX = panelLeft(panelWidth) + panelWidth - 12 - searchWidth;
        int available = searchX - 24 - (panelLeft(panelWidth) + 36);
        return Math.max(1, available / 24);
    }

    /**
     * Screen width minus 20, clamped between the minimum and 640; the minimum applies even when
     * the screen is narrower.
     */
    private int panelWidth() {
        return itemsOnly
                ? Math.min(640, Math.max(300, f_96543_ - 20))
                : Math.min(640, Math.max(420, f_96543_ - 20));
    }

    /**
     * Centres the panel; the result is negative when the panel is wider than the screen.
     */
    private int panelLeft(int panelWidth) {
        return (f_96543_ - panelWidth) / 2;
    }

    /**
     * Falls back to "minecraft:air" when the registry returns no id.
     */
    private static String itemId(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        return id == null ? "minecraft:air" : id.toString();
    }

    /**
     * Only "file:" and "resource:" references draw anything; nothing is drawn when the texture or
     * its size is unavailable.
     */
    private void drawReference(GuiGraphics graphics, int x, int y, int size, String reference) {
        if (reference.startsWith("file:")) {
            ResourceLocation texture = IconTextures.textureFor(reference);
            if (texture != null) {
                drawTexture(graphics, texture, x, y, size, IconTextures.sizeFor(reference));
            }
        } else if (reference.startsWith("resource:")) {
            ResourceLocation texture = HudData.resourceLocation(reference);
            if (texture != null) {
                drawTexture(graphics, texture, x, y, size, HudData.resourceTextureSize(texture));
            }
        }
    }

    private void drawTexture(GuiGraphics graphics,
            ResourceLocation texture,
            int x,
            int y,
            int size,
            HudData.TextureSize textureSize) {
        if (textureSize == null) {
            return;
        }
        // Fits the texture inside a size-by-size square keeping aspect ratio and centres it; e.g.
        // 32 by 16 into 18: scale 0.5625 gives 18 by 9, offset 4 vertically. Each side is at least
        // 1 pixel.
        float scale = Math.min((float) size / textureSize.width(), (float) size / textureSize.height());
        int textureWidth = Math.max(1, Math.round(textureSize.width() * scale));
        int textureHeight = Math.max(1, Math.round(textureSize.height() * scale));
        graphics.m_280411_(texture,
                x + (size - textureWidth) / 2,
                y + (size - textureHeight) / 2,
                textureWidth,
                textureHeight,
                0.0F,
                0.0F,
                textureSize.width(),
                textureSize.height(),
                textureSize.width(),
                textureSize.height());
    }

    /**
     * Drops everything up to the first colon, removes "textures/" and keeps the part after the
     * last slash; e.g. "resource:minecraft:textures/item/apple.png" becomes "apple.png".
     */
    private String displayName(String reference) {
        String value = reference;
        int separator = value.indexOf(':');
        if (separator >= 0) {
            value = value.substring(separator + 1);
        }
        value = value.replace("textures/", "");
        int slash = value.lastIndexOf('/');
        return slash >= 0 ? value.substring(slash + 1) : value;
    }

    /**
     * Half-open test: the left and top edges are inside, the right and bottom edges are not.
     */
    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /**
     * Returns to the parent without calling either handler, so the pending selection is discarded.
     */
    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }

    private enum PickerMode {
        ITEMS,
        FILES,
        TEXTURES
    }

    /**
     * key selects the translation "hudmenu.texture_category." + key; iconReference is the first
     * entry or "" for an empty "all".
     */
    private record TextureCategory(String key, String iconReference, List<String> references) {
    }
}
