package com.mivinor.hudmenu.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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
 * Chooses an icon for mappingName from items, image files or resource textures. References are
 * stored as "item:", "file:" or "resource:" strings.
 */
public final class CreativeIconPickerScreen extends Screen {

	private enum PickerMode {
		ITEMS, FILES, TEXTURES
	}

	/**
	 * Holds key, the label suffix, and iconReference, its first reference, which is blank when
	 * there are none.
	 */
	private record TextureCategory(String key, String iconReference, List<String> references) {
	}

	/**
	 * Each grid cell is 22 px square; tabs step 24 px.
	 */
	private static final int SLOT = 22;
	private static final int TOOLBAR_TOP = 34;
	private static final int FOOTER_HEIGHT = 38;

	private final Screen parent;
	private final String mappingName;

	private String selectedReference;
	private PickerMode mode = PickerMode.ITEMS;
	private List<CreativeModeTab> tabs = List.of();
	private int selectedTab;
	private int tabScroll;
	private int selectedTextureCategory;
	private List<TextureCategory> textureCategories = List.of();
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
	private Object hoveredObject;

	public CreativeIconPickerScreen(Screen parent, String mappingName, String selectedReference) {
		super(Component.m_237115_("hudmenu.choose_icon"));
		this.parent = parent;
		this.mappingName = mappingName;
		// A null selection becomes blank. The prefix picks the starting mode; anything else opens
		// on items.
		this.selectedReference = selectedReference == null ? "" : selectedReference;
		if (this.selectedReference.startsWith("file:"))
			mode = PickerMode.FILES;
		else if (this.selectedReference.startsWith("resource:"))
			mode = PickerMode.TEXTURES;
	}

	@Override
	protected void m_7856_() {
		m_169413_();
		rebuildCreativeTabs();
		rebuildTextureCategories();
		int width = panelWidth();
		int left = panelLeft(width);
		// Clamped to 120..180 px, so 420 gives 140 and 640 gives 180. visibleTabCount repeats this
		// formula, so both must change together.
		int searchWidth = Math.min(180, Math.max(120, width / 3));
		int searchLeft = left + width - 12 - searchWidth;
		search = this.m_142416_(
				new EditBox(this.f_96547_, searchLeft, TOOLBAR_TOP, searchWidth, 20, Component.m_237115_("hudmenu.search_icons")));
		search.m_257771_(Component.m_237115_("hudmenu.search_icons"));
		// Any edit to the query returns the grid to its first row.
		search.m_94151_(value -> rowScroll = 0);

		previousTabs = this.m_142416_(
				Button.m_253074_(Component.m_237113_("<"), button -> changeTabPage(-1)).m_252987_(left + 12, TOOLBAR_TOP, 20, 20)
						.m_253136_());
		nextTabs = this.m_142416_(
				Button.m_253074_(Component.m_237113_(">"), button -> changeTabPage(1)).m_252987_(searchLeft - 24, TOOLBAR_TOP, 20, 20)
						.m_253136_());

		int rows = visibleRows();
		// Reads and writes rowScroll through callbacks, so it follows the clamping done while
		// rendering.
		scrollBar = this.m_142416_(new HudVerticalScrollBar(left + width - 10, gridTop(rows) - 4, 6,
				rows * SLOT + 4, () -> rowScroll, this::maxRowScroll, this::visibleRows, value -> rowScroll = value));

		int footerY = f_96544_ - FOOTER_HEIGHT;
		int buttonLeft = left + 12;
		itemModeButton = this.m_142416_(Button
				.m_253074_(Component.m_237115_("hudmenu.items_short"), button -> setMode(PickerMode.ITEMS))
				.m_252987_(buttonLeft, footerY, 52, 20).m_253136_());
		buttonLeft += 56;
		fileModeButton = this.m_142416_(Button
				.m_253074_(Component.m_237115_("hudmenu.images_short"), button -> setMode(PickerMode.FILES))
				.m_252987_(buttonLeft, footerY, 58, 20).m_253136_());
		buttonLeft += 62;
		textureModeButton = this.m_142416_(Button
				.m_253074_(Component.m_237115_("hudmenu.textures_short"), button -> setMode(PickerMode.TEXTURES))
				.m_252987_(buttonLeft, footerY, 58, 20).m_253136_());
		buttonLeft += 62;
		clearButton = this.m_142416_(
				Button.m_253074_(Component.m_237115_("hudmenu.clear_short"), button -> clearIcon())
						.m_252987_(buttonLeft, footerY, 52, 20).m_253136_());

		int rightEdge = left + width - 12;
		useButton = this.m_142416_(
				Button.m_253074_(Component.m_237115_("hudmenu.use_short"), button -> confirm())
						.m_252987_(rightEdge - 64, footerY, 64, 20).m_253136_());
		cancelButton = this.m_142416_(
				Button.m_253074_(Component.m_237115_("gui.cancel"), button -> m_7379_())
						.m_252987_(rightEdge - 64 - 4 - 56, footerY, 56, 20).m_253136_());
		// This reads every button field, so it has to run after all of them are created.
		updateModeWidgets();
	}

	private void rebuildCreativeTabs() {
		// Tab contents are rebuilt only when both f_91073_ and f_91074_ are present; otherwise the
		// existing tab list is filtered as it stands.
		if (f_96541_.f_91073_ != null && f_96541_.f_91074_ != null) {
			CreativeModeTabs.m_269226_(f_96541_.f_91073_.m_246046_(),
					f_96541_.f_91074_.m_36337_(), f_96541_.f_91073_.m_9598_());
		}
		tabs = CreativeModeTabs.m_257388_().stream()
				.filter(tab -> tab.m_257497_() && tab.m_257905_()
						&& !tab.m_260957_().isEmpty())
				.toList();
		// Keeps selectedTab in range after tabs change; with no tabs it becomes 0.
		selectedTab = Math.max(0, Math.min(selectedTab, Math.max(0, tabs.size() - 1)));
	}

	private void rebuildTextureCategories() {
		List<String> references = HudData.resourceTextures().stream().map(texture -> "resource:" + texture)
				.toList();
		Map<String, List<String>> grouped = new LinkedHashMap<>();
		for (String reference : references) {
			String category = textureCategoryKey(reference);
			grouped.computeIfAbsent(category, ignored -> new ArrayList<>()).add(reference);
		}

		// The first category always lists every texture.
		List<TextureCategory> categories = new ArrayList<>();
		// With no textures the icon is blank, which renderTextureTabs skips.
		categories.add(new TextureCategory("all", references.isEmpty() ? "" : references.get(0), references));
		for (Map.Entry<String, List<String>> entry : grouped.entrySet()) {
			List<String> categoryReferences = List.copyOf(entry.getValue());
			// Safe because a group is only created when a reference is added to it.
			categories.add(new TextureCategory(entry.getKey(), categoryReferences.get(0), categoryReferences));
		}
		textureCategories = List.copyOf(categories);
		// The "all" entry makes the list non-empty, so this always lands on a real index.
		selectedTextureCategory = Math.max(0,
				Math.min(selectedTextureCategory, Math.max(0, textureCategories.size() - 1)));
	}

	private String textureCategoryKey(String reference) {
		ResourceLocation texture = HudData.resourceLocation(reference);
		if (texture == null)
			return "other";
		String path = texture.m_135815_();
		if (!path.startsWith("textures/"))
			return "other";
		// For example, "textures/block/stone.png" gives folder "block" and key "blocks". A file
		// directly under textures/ yields its file name and falls to "other".
		String relative = path.substring("textures/".length());
		int separator = relative.indexOf('/');
		String folder = separator < 0 ? relative : relative.substring(0, separator);
		return switch (folder) {
			case "gui" -> "gui";
			case "block" -> "blocks";
			case "item" -> "items";
			case "entity", "painting" -> "entities";
			case "particle", "mob_effect", "map" -> "effects";
			default -> "other";
		};
	}

	private Component textureCategoryLabel(String key) {
		// Every key textureCategoryKey returns, plus "all", needs a language entry.
		return Component.m_237115_("hudmenu.texture_category." + key);
	}

	private void setMode(PickerMode nextMode) {
		mode = nextMode;
		// Counts differ between modes, so old scroll offsets would point past the new lists.
		rowScroll = 0;
		tabScroll = 0;
		updateModeWidgets();
	}

	private void updateModeWidgets() {
		boolean itemMode = mode == PickerMode.ITEMS;
		boolean textureMode = mode == PickerMode.TEXTURES;
		previousTabs.f_93624_ = itemMode || textureMode;
		nextTabs.f_93624_ = itemMode || textureMode;
		itemModeButton.f_93623_ = mode != PickerMode.ITEMS;
		fileModeButton.f_93623_ = mode != PickerMode.FILES;
		textureModeButton.f_93623_ = mode != PickerMode.TEXTURES;
		// useButton.f_93623_ stays false while the selection is blank.
		useButton.f_93623_ = !selectedReference.isBlank();
	}

	private List<ItemStack> displayedItems() {
		// An empty tab list means selectedTab is not a valid index.
		if (tabs.isEmpty())
			return List.of();
		String query = search.m_94155_().trim().toLowerCase(Locale.ROOT);
		// A search query looks through every item instead of the selected tab.
		Collection<ItemStack> source = query.isEmpty() ? tabs.get(selectedTab).m_260957_()
				: CreativeModeTabs.m_258007_().m_260957_();
		Map<String, ItemStack> stacks = new LinkedHashMap<>();
		for (ItemStack stack : source) {
			ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
			// Stacks with no id, or with the registry's m_122315_ key, never appear.
			if (itemId == null || itemId.equals(BuiltInRegistries.f_257033_.m_122315_()))
				continue;
			String name = stack.m_41786_().getString();
			if (!query.isEmpty() && !itemId.toString().toLowerCase(Locale.ROOT).contains(query)
					&& !name.toLowerCase(Locale.ROOT).contains(query))
				continue;
			// Only the first stack per item id is kept, in source order, so stacks sharing an item
			// appear once.
			stacks.putIfAbsent(itemId.toString(), stack);
		}
		return new ArrayList<>(stacks.values());
	}

	private List<String> displayedReferences() {
		List<String> source = switch (mode) {
		case FILES -> HudData.imageFiles().stream().map(file -> "file:" + file).toList();
		case TEXTURES -> textureCategories.isEmpty() ? List.of()
				: textureCategories.get(selectedTextureCategory).references();
		case ITEMS -> List.of();
		};
		String query = search.m_94155_().trim().toLowerCase(Locale.ROOT);
		if (query.isBlank())
			return source;
		// The query is matched against the whole reference, prefix included, so typing the prefix
		// matches every entry in that mode.
		return source.stream().filter(reference -> reference.toLowerCase(Locale.ROOT).contains(query)).toList();
	}

	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		m_280273_(graphics);
		int width = panelWidth();
		int left = panelLeft(width);
		int top = 14;
		int bottom = f_96544_ - 14;
		graphics.m_280509_(left, top, left + width, bottom, 0xF0222529);
		graphics.m_280509_(left, top, left + width, top + 3, 0xFF9DB6AC);
		graphics.m_280509_(left, top + 3, left + 1, bottom, 0xFF4C5351);
		graphics.m_280509_(left + width - 1, top + 3, left + width, bottom, 0xFF151719);
		graphics.m_280614_(this.f_96547_, this.f_96539_, left + 12, top + 7, 0xFFF2F1EC, false);
		if (mode == PickerMode.ITEMS)
			renderTabs(graphics, mouseX, mouseY, left, width);
		else if (mode == PickerMode.TEXTURES)
			renderTextureTabs(graphics, mouseX, mouseY, left, width);
		int rows = visibleRows();
		int columns = gridColumns(width);
		int gridTop = gridTop(rows);
		int gridLeft = left + 12;
		graphics.m_280509_(gridLeft, gridTop - 4, gridLeft + columns * SLOT, gridTop + rows * SLOT, 0xFF24282B);
		graphics.m_280588_(gridLeft, gridTop - 4, gridLeft + columns * SLOT, gridTop + rows * SLOT);
		// Reset each frame so only a cell drawn under the mouse this frame gets a tooltip.
		hoveredObject = null;
		if (mode == PickerMode.ITEMS)
			renderItems(graphics, mouseX, mouseY, left, gridTop, columns, rows);
		else
			renderReferences(graphics, mouseX, mouseY, left, gridTop, columns, rows);
		graphics.m_280618_();
		boolean empty = mode == PickerMode.ITEMS ? displayedItems().isEmpty() : displayedReferences().isEmpty();
		if (empty) {
			Component emptyText = mode == PickerMode.FILES ? Component.m_237115_("hudmenu.no_images")
					: Component.m_237115_("hudmenu.no_matches");
			String message = emptyText.getString();
			// Centered on the panel: x = left + (width - textWidth) / 2.
			graphics.m_280056_(this.f_96547_, message, left + (width - this.f_96547_.m_92895_(message)) / 2, gridTop + 12,
					0xFFB6BEC8, false);
		}
		super.m_88315_(graphics, mouseX, mouseY, partialTick);
		// Tooltips come after the widgets so they draw on top of them.
		if (hoveredObject instanceof ItemStack stack && !stack.m_41619_())
			graphics.m_280153_(this.f_96547_, stack, mouseX, mouseY);
		else if (hoveredObject instanceof String reference)
			graphics.m_280557_(this.f_96547_, Component.m_237113_(displayName(reference)), mouseX, mouseY);
		else if (mode == PickerMode.TEXTURES) {
			TextureCategory category = hoveredTextureCategory(mouseX, mouseY, left, width);
			if (category != null)
				graphics.m_280557_(this.f_96547_, textureCategoryLabel(category.key()), mouseX, mouseY);
		}
	}

	private void renderItems(GuiGraphics graphics, int mouseX, int mouseY, int left, int top, int columns, int rows) {
		List<ItemStack> items = displayedItems();
		// Ceiling division: 45 items in 20 columns take 3 rows.
		int totalRows = (items.size() + columns - 1) / columns;
		// Clamping here pulls the scroll back into range when a new query or tab shrinks the list.
		rowScroll = Math.max(0, Math.min(Math.max(0, totalRows - rows), rowScroll));
		int maxVisible = rows * columns;
		for (int visibleIndex = 0; visibleIndex < maxVisible; visibleIndex++) {
			int gridIndex = rowScroll * columns + visibleIndex;
			if (gridIndex >= items.size())
				break;
			int col = visibleIndex % columns;
			int row = visibleIndex / columns;
			int x = left + 14 + col * SLOT;
			int y = top + row * SLOT;
			ItemStack stack = items.get(gridIndex);
			String itemId = itemId(stack);
			boolean selected = ("item:" + itemId).equals(selectedReference);
			// The hover box is 20 px square from x, y, offset from the drawn frame, which spans x
			// - 2 to x + 20.
			boolean hovered = inside(mouseX, mouseY, x, y, SLOT - 2, SLOT - 2);
			drawSlotBackground(graphics, x, y, selected, hovered);
			graphics.m_280480_(stack, x, y);
			if (hovered)
				hoveredObject = stack;
		}
	}

	private void renderReferences(GuiGraphics graphics, int mouseX, int mouseY, int left, int top, int columns,
			int rows) {
		List<String> references = displayedReferences();
		int totalRows = (references.size() + columns - 1) / columns;
		rowScroll = Math.max(0, Math.min(Math.max(0, totalRows - rows), rowScroll));
		int maxVisible = rows * columns;
		for (int visibleIndex = 0; visibleIndex < maxVisible; visibleIndex++) {
			int gridIndex = rowScroll * columns + visibleIndex;
			if (gridIndex >= references.size())
				break;
			int col = visibleIndex % columns;
			int row = visibleIndex / columns;
			int x = left + 14 + col * SLOT;
			int y = top + row * SLOT;
			String reference = references.get(gridIndex);
			boolean selected = reference.equals(selectedReference);
			boolean hovered = inside(mouseX, mouseY, x, y, SLOT - 2, SLOT - 2);
			drawSlotBackground(graphics, x, y, selected, hovered);
			drawReference(graphics, x + 1, y + 1, SLOT - 4, reference);
			if (hovered)
				hoveredObject = reference;
		}
	}

	private void drawSlotBackground(GuiGraphics graphics, int x, int y, boolean selected, boolean hovered) {
		int outer = selected ? 0xFF9DB6AC : hovered ? 0xFF68736F : 0xFF474E4C;
		int inner = selected ? hovered ? 0xFF4D675E : 0xFF40574F : hovered ? 0xFF303638 : 0xFF202428;
		// The outer frame starts 2 px left of x. Since x is left + 14 + col * 22, frames tile the
		// grid background drawn from left + 12 exactly.
		graphics.m_280509_(x - 2, y - 2, x + SLOT - 2, y + SLOT - 2, outer);
		graphics.m_280509_(x, y, x + SLOT - 4, y + SLOT - 4, inner);
	}

	private void renderTabs(GuiGraphics graphics, int mouseX, int mouseY, int left, int width) {
		int visible = visibleTabCount(width);
		tabScroll = Math.max(0, Math.min(Math.max(0, tabs.size() - visible), tabScroll));
		for (int offset = 0; offset < visible && tabScroll + offset < tabs.size(); offset++) {
			int index = tabScroll + offset;
			// Tabs step 24 px from left + 36 and span 34..54; hoveredTextureCategory, m_6375_ and
			// the scroll test all assume this geometry.
			int x = left + 36 + offset * 24;
			graphics.m_280509_(x, 34, x + 22, 54, index == selectedTab ? 0xFF9DB6AC : 0xFF4B5250);
			graphics.m_280509_(x + 2, 36, x + 20, 52, index == selectedTab ? 0xFF303735 : 0xFF24282B);
			graphics.m_280480_(tabs.get(index).m_40787_(), x + 3, 36);
		}
		previousTabs.f_93623_ = tabScroll > 0;
		nextTabs.f_93623_ = tabScroll + visible < tabs.size();
	}

	private void renderTextureTabs(GuiGraphics graphics, int mouseX, int mouseY, int left, int width) {
		int visible = visibleTabCount(width);
		tabScroll = Math.max(0, Math.min(Math.max(0, textureCategories.size() - visible), tabScroll));
		for (int offset = 0; offset < visible && tabScroll + offset < textureCategories.size(); offset++) {
			int index = tabScroll + offset;
			int x = left + 36 + offset * 24;
			TextureCategory category = textureCategories.get(index);
			graphics.m_280509_(x, 34, x + 22, 54, index == selectedTextureCategory ? 0xFF9DB6AC : 0xFF4B5250);
			graphics.m_280509_(x + 2, 36, x + 20, 52, index == selectedTextureCategory ? 0xFF303735 : 0xFF24282B);
			if (!category.iconReference().isBlank())
				drawReference(graphics, x + 3, 36, 16, category.iconReference());
		}
		previousTabs.f_93623_ = tabScroll > 0;
		nextTabs.f_93623_ = tabScroll + visible < textureCategories.size();
	}

	private TextureCategory hoveredTextureCategory(int mouseX, int mouseY, int left, int width) {
		int visible = visibleTabCount(width);
		if (!inside(mouseX, mouseY, left + 36, 34, visible * 24, 20))
			return null;
		int relativeIndex = (mouseX - left - 36) / 24;
		int index = tabScroll + relativeIndex;
		return index >= 0 && index < textureCategories.size() ? textureCategories.get(index) : null;
	}

	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		int width = panelWidth();
		int left = panelLeft(width);
		if (mode == PickerMode.ITEMS || mode == PickerMode.TEXTURES) {
			int tabVisible = visibleTabCount(width);
			if (inside(mouseX, mouseY, left + 36, 34, tabVisible * 24, 20)) {
				// The cast covers the whole subtraction before dividing by 24. The inside check
				// has already made it non-negative; for example, 50 px past the first tab gives 50
				// / 24 = 2, the third visible tab.
				int clickedTab = tabScroll + (int) (mouseX - left - 36) / 24;
				int categoryCount = mode == PickerMode.ITEMS ? tabs.size() : textureCategories.size();
				if (clickedTab >= 0 && clickedTab < categoryCount) {
					if (mode == PickerMode.ITEMS)
						selectedTab = clickedTab;
					else
						selectedTextureCategory = clickedTab;
					rowScroll = 0;
					return true;
				}
			}
		}
		int rows = visibleRows();
		int columns = gridColumns(width);
		int top = gridTop(rows);
		// The int cast truncates toward zero, so points up to 21 px left of or above the grid
		// still give column or row 0. The explicit mouseX and mouseY bounds below are what reject
		// them.
		int col = (int) (mouseX - left - 14) / SLOT;
		int row = (int) (mouseY - top) / SLOT;
		if (mouseX >= left + 14 && mouseY >= top && col >= 0 && col < columns && row >= 0 && row < rows
				&& mouseY < top + rows * SLOT) {
			// Clicking an empty cell is still consumed and leaves the selection unchanged.
			int index = (rowScroll + row) * columns + col;
			if (mode == PickerMode.ITEMS) {
				List<ItemStack> items = displayedItems();
				if (index >= 0 && index < items.size())
					selectedReference = "item:" + itemId(items.get(index));
			} else {
				List<String> references = displayedReferences();
				if (index >= 0 && index < references.size())
					selectedReference = references.get(index);
			}
			updateModeWidgets();
			return true;
		}
		return super.m_6375_(mouseX, mouseY, button);
	}

	@Override
	public boolean m_6050_(double mouseX, double mouseY, double delta) {
		// Scrolling over the toolbar pages through the tabs; elsewhere it scrolls the grid.
		if ((mode == PickerMode.ITEMS || mode == PickerMode.TEXTURES) && mouseY < TOOLBAR_TOP + 22)
			changeTabPage(-(int) Math.signum(delta));
		else
			rowScroll = Math.max(0, Math.min(maxRowScroll(), rowScroll - (int) Math.signum(delta)));
		return true;
	}

	private void confirm() {
		HudData.setIcon(mappingName, selectedReference);
		f_96541_.m_91152_(parent);
	}

	private void clearIcon() {
		// Removes the mapping's icon whatever is currently selected.
		HudData.clearIcon(mappingName);
		f_96541_.m_91152_(parent);
	}

	private void changeTabPage(int direction) {
		int maxTabs = mode == PickerMode.ITEMS ? tabs.size() : textureCategories.size();
		int page = visibleTabCount(panelWidth());
		// Jumps a whole page but never past the last full page: 10 tabs with 4 visible go 0, 4, 6.
		tabScroll = Math.max(0, Math.min(Math.max(0, maxTabs - page), tabScroll + direction * page));
	}

	private int maxRowScroll() {
		int columns = gridColumns(panelWidth());
		int count = mode == PickerMode.ITEMS ? displayedItems().size() : displayedReferences().size();
		int totalRows = (count + columns - 1) / columns;
		return Math.max(0, totalRows - visibleRows());
	}

	private int visibleRows() {
		// For example, 240 gives (240 - 118) / 22 = 5 rows; never fewer than one.
		return Math.max(1, (f_96544_ - 118) / SLOT);
	}

	private int gridColumns(int width) {
		// For example, width 420 gives 17 columns and 640 gives 27.
		return Math.max(1, (width - 28) / SLOT);
	}

	private int gridTop(int rows) {
		// Centers the grid between toolbar and footer, at least 4 px below the toolbar. For
		// example, 240 with 5 rows gives 34 + 58 / 2 = 63.
		int available = f_96544_ - FOOTER_HEIGHT - TOOLBAR_TOP - rows * SLOT;
		return TOOLBAR_TOP + Math.max(4, available / 2);
	}

	private int visibleTabCount(int width) {
		// This must match the search box and the > button placement in m_7856_. For example, width
		// 420 gives a 140 px search box and (208) / 24 = 8 tabs; width 640 gives 16.
		int searchWidth = Math.min(180, Math.max(120, width / 3));
		int searchLeft = panelLeft(width) + width - 12 - searchWidth;
		int firstTabLeft = panelLeft(width) + 36;
		int rightLimit = searchLeft - 24;
		return Math.max(1, (rightLimit - firstTabLeft) / 24);
	}

	private int panelWidth() {
		// Clamped to 420..640. Below 440 the panel is wider than the space, and panelLeft turns
		// negative.
		return Math.min(640, Math.max(420, f_96543_ - 20));
	}

	private int panelLeft(int width) {
		return (f_96543_ - width) / 2;
	}

	private static String itemId(ItemStack stack) {
		ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
		// A stack with no registry id maps to "minecraft:air".
		return id == null ? "minecraft:air" : id.toString();
	}

	private void drawReference(GuiGraphics graphics, int x, int y, int size, String reference) {
		// References without "file:" or "resource:" draw nothing.
		if (reference.startsWith("file:")) {
			ResourceLocation texture = IconTextures.textureFor(reference);
			if (texture != null)
				drawTexture(graphics, texture, x, y, size, IconTextures.sizeFor(reference));
		} else if (reference.startsWith("resource:")) {
			ResourceLocation texture = HudData.resourceLocation(reference);
			if (texture != null)
				drawTexture(graphics, texture, x, y, size, HudData.resourceTextureSize(texture));
		}
	}

	private void drawTexture(GuiGraphics graphics, ResourceLocation texture, int x, int y, int size,
			HudData.TextureSize textureSize) {
		if (textureSize == null)
			return;

		// Fit the texture into the square while keeping its aspect ratio.
		float scale = Math.min((float) size / textureSize.width(), (float) size / textureSize.height());
		int width = Math.max(1, Math.round(textureSize.width() * scale));
		int height = Math.max(1, Math.round(textureSize.height() * scale));
		int drawX = x + (size - width) / 2;
		int drawY = y + (size - height) / 2;
		graphics.m_280411_(texture, drawX, drawY, width, height, 0.0F, 0.0F, textureSize.width(), textureSize.height(),
				textureSize.width(), textureSize.height());
	}

	private String displayName(String reference) {
		String text = reference;
		int separator = text.indexOf(':');
		if (separator >= 0)
			text = text.substring(separator + 1);
		text = text.replace("textures/", "");
		int slash = text.lastIndexOf('/');
		return slash >= 0 ? text.substring(slash + 1) : text;
	}

	private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
		// Half-open: the right and bottom edges are outside.
		return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
	}

	@Override
	public void m_7379_() {
		// Leaves without saving; only confirm and clearIcon write to HudData.
		f_96541_.m_91152_(parent);
	}
}
