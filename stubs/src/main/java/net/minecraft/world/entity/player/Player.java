// Stand-in for Minecraft 1.20.1 (stubs/, not the game): a player with a game mode and a permission level.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    /** Host: set by the "player" command. */
    public boolean creative;
    public int permissionLevel;

    public Inventory m_150109_() {
        return inventory;
    }

    public boolean m_7500_() {
        return creative;
    }

    public int m_8088_() {
        return permissionLevel;
    }

    public boolean m_36337_() {
        return creative && permissionLevel >= 2;
    }

    @Override
    public ItemStack m_21205_() {
        return inventory.f_35974_.get(inventory.selected);
    }

    @Override
    public ItemStack m_21206_() {
        return inventory.f_35976_.get(0);
    }
}
