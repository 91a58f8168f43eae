// Stand-in for Minecraft 1.20.1 (stubs/, not the game): an entity holding items in its hands.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public abstract class LivingEntity {
    public abstract ItemStack m_21205_();

    public abstract ItemStack m_21206_();
}
