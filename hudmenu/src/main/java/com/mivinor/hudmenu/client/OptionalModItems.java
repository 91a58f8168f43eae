/*
 * Detects items from two optional mods without a compile-time dependency by looking up their
 * classes and methods through reflection. Each lookup runs at most once, because its flag is set
 * before the attempt, and fields that fail to resolve stay null, so later checks return false.
 * hasEquippedSophisticatedBackpack scans the player's f_35975_ stack list first and then asks
 * isCurioEquipped with the same matcher. Every path returns false rather than throwing when a mod
 * is absent or a reflective call fails.
 */
package com.mivinor.hudmenu.client;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fml.ModList;

final class OptionalModItems
{
    private static Method getCuriosInventory;
    private static Method lazyResolve;
    private static Method curiosIsEquipped;

    private static Class<?> sophisticatedBackpackItem;

    private static boolean curiosResolved;
    private static boolean sophisticatedResolved;

    private OptionalModItems()
    {
    }

    /**
     * Chains three reflective calls: the static getCuriosInventory(player) yields a LazyOptional,
     * resolve turns it into an Optional, and isEquipped runs on its content with the matcher; only
     * a Boolean TRUE result counts.
     */
    static boolean isCurioEquipped(Player player, Predicate<ItemStack> matcher)
    {
        if (!ModList.get().isLoaded("curios"))
            return false;
        if (player == null)
            return false;
        resolveCurios();
        if (getCuriosInventory == null || lazyResolve == null || curiosIsEquipped == null)
            return false;
        try
        {
            Object lazyOptional = getCuriosInventory.invoke(null, player);
            Optional<?> resolved = (Optional<?>) lazyResolve.invoke(lazyOptional);
            if (resolved.isEmpty())
                return false;
            return Boolean.TRUE.equals(curiosIsEquipped.invoke(resolved.get(), matcher));
        }
        catch (ReflectiveOperationException | RuntimeException ignored)
        {
            return false;
        }
    }

    static boolean hasEquippedSophisticatedBackpack(Player player)
    {
        if (!ModList.get().isLoaded("sophisticatedbackpacks"))
            return false;
        if (player == null)
            return false;
        if (player.m_150109_().f_35975_.stream().anyMatch(OptionalModItems::isSophisticatedBackpack))
            return true;
        return isCurioEquipped(player, OptionalModItems::isSophisticatedBackpack);
    }

    private static boolean isSophisticatedBackpack(ItemStack stack)
    {
        if (stack.m_41619_())
            return false;
        resolveSophisticatedBackpacks();
        if (sophisticatedBackpackItem != null && sophisticatedBackpackItem.isInstance(stack.m_41720_()))
            return true;
        // Falls back to the registry id when the class is unavailable or does not match: namespace
        // sophisticatedbackpacks with a path of backpack or ending in _backpack, so gold_backpack
        // matches.
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        return id != null && id.m_135827_().equals("sophisticatedbackpacks") && (id.m_135815_().equals("backpack") || id.m_135815_().endsWith("_backpack"));
    }

    private static void resolveCurios()
    {
        if (curiosResolved)
            return;
        // Marked before the lookup so a failure is not retried on later calls.
        curiosResolved = true;
        try
        {
            Class<?> api = Class.forName("top.theillusivec4.curios.api.CuriosApi");
            Class<?> handler = Class.forName("top.theillusivec4.curios.api.type.capability.ICuriosItemHandler");
            getCuriosInventory = api.getMethod("getCuriosInventory", LivingEntity.class);
            curiosIsEquipped = handler.getMethod("isEquipped", Predicate.class);
            lazyResolve = LazyOptional.class.getMethod("resolve");
        }
        catch (ReflectiveOperationException | RuntimeException ignored)
        {
            // Clears all three so a partial lookup cannot leave some methods set.
            getCuriosInventory = null;
            lazyResolve = null;
            curiosIsEquipped = null;
        }
    }

    private static void resolveSophisticatedBackpacks()
    {
        if (sophisticatedResolved)
            return;
        sophisticatedResolved = true;
        try
        {
            sophisticatedBackpackItem = Class.forName("net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem");
        }
        catch (ClassNotFoundException ignored)
        {
            sophisticatedBackpackItem = null;
        }
    }
}
