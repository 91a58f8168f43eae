// Stand-in for Minecraft 1.20.1 (stubs/, not the game): the item registry.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Item> f_257033_ = new DefaultedRegistry<>(ResourceLocation.fromNamespaceAndPath("minecraft", "air"));

    static {
        Items.bootstrap();
    }

    private BuiltInRegistries() {
    }
}
