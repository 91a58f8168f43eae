// Stand-in for the Curios mod (stubs/, not Curios): each entity's curio slots, on only with --with curios.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fml.ModList;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    private static final Map<LivingEntity, List<ItemStack>> SLOTS = new WeakHashMap<>();

    private CuriosApi() {
    }

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (!ModList.get().isLoaded("curios")) {
            return LazyOptional.empty();
        }
        List<ItemStack> slots = slots(entity);
        return LazyOptional.of(() -> filter -> slots.stream().anyMatch(filter));
    }

    /** Host: the items worn in the entity's curio slots, filled by the "curio" command. */
    public static List<ItemStack> slots(LivingEntity entity) {
        return SLOTS.computeIfAbsent(entity, ignored -> new ArrayList<>());
    }
}
