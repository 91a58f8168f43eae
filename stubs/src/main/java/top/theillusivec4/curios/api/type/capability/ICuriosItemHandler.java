// Stand-in for the Curios mod (stubs/, not Curios): an entity's curio slots.
package top.theillusivec4.curios.api.type.capability;

import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

public interface ICuriosItemHandler {
    boolean isEquipped(Predicate<ItemStack> filter);
}
