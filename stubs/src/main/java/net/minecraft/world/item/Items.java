// Stand-in for Minecraft 1.20.1 (stubs/, not the game): the stand-in game's few items.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item f_41852_ = register("air");

    static {
        for (String name : List.of("stone", "oak_planks", "torch", "chest", "compass", "clock", "diamond_pickaxe",
                "fishing_rod", "diamond_sword", "bow", "arrow", "shield", "elytra", "iron_chestplate", "apple",
                "bread", "golden_apple")) {
            register(name);
        }
    }

    private Items() {
    }

    /** Host: makes sure every item is registered. */
    public static void bootstrap() {
    }

    private static Item register(String name) {
        return BuiltInRegistries.f_257033_.register(ResourceLocation.fromNamespaceAndPath("minecraft", name), new Item());
    }
}
