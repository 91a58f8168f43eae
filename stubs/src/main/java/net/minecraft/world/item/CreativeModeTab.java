// Stand-in for Minecraft 1.20.1 (stubs/, not the game): a creative tab listing items by id.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTab {
    private final List<String> itemIds;
    private final List<ItemStack> displayItems = new ArrayList<>();

    /** Host: a tab of the given item ids, or the search tab (every item) when itemIds is null. */
    CreativeModeTab(List<String> itemIds) {
        this.itemIds = itemIds;
    }

    void rebuild() {
        displayItems.clear();
        List<Item> items = itemIds == null ? BuiltInRegistries.f_257033_.values()
                : itemIds.stream().map(id -> BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.m_135820_(id))).toList();
        items.stream().filter(item -> item != Items.f_41852_).forEach(item -> displayItems.add(new ItemStack(item)));
    }

    public boolean m_257497_() {
        return true;
    }

    /** The search tab holds every item but is not one of the tabs that list them. */
    public boolean m_257905_() {
        return itemIds != null;
    }

    public Collection<ItemStack> m_260957_() {
        return List.copyOf(displayItems);
    }

    public ItemStack m_40787_() {
        return displayItems.isEmpty() ? ItemStack.f_41583_ : displayItems.get(0);
    }
}
