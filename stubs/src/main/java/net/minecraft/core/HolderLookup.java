// Stand-in for Minecraft 1.20.1 (stubs/, not the game): the registries a world offers, held by nothing here.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
