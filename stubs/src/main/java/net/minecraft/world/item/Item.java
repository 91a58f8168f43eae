// Stand-in for Minecraft 1.20.1 (stubs/, not the game): an item kind; its id lives in the registry.
package net.minecraft.world.item;

public class Item {
}
