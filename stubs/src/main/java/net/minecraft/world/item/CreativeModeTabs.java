// Stand-in for Minecraft 1.20.1 (stubs/, not the game): four item tabs and the search tab.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.flag.FeatureFlagSet;

public final class CreativeModeTabs {
    private static final CreativeModeTab SEARCH = new CreativeModeTab(null);
    private static final List<CreativeModeTab> TABS = List.of(
            new CreativeModeTab(List.of("stone", "oak_planks", "torch", "chest")),
            new CreativeModeTab(List.of("compass", "clock", "diamond_pickaxe", "fishing_rod")),
            new CreativeModeTab(List.of("diamond_sword", "bow", "arrow", "shield", "elytra", "iron_chestplate")),
            new CreativeModeTab(List.of("apple", "bread", "golden_apple")),
            SEARCH);
    private static boolean built;

    private CreativeModeTabs() {
    }

    public static List<CreativeModeTab> m_257388_() {
        return TABS;
    }

    public static CreativeModeTab m_258007_() {
        return SEARCH;
    }

    /** Fills the tabs the first time; the stand-in's contents never change after that. */
    public static boolean m_269226_(FeatureFlagSet features, boolean operator, HolderLookup.Provider registries) {
        if (built) {
            return false;
        }
        TABS.forEach(CreativeModeTab::rebuild);
        built = true;
        return true;
    }
}
