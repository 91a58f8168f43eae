// Stand-in for Forge 47 (stubs/, not Forge): the mods of this start.
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class ModList {
    private static ModList instance = new ModList(List.of());

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList(List<ModContainer> mods) {
        mods.forEach(mod -> this.mods.put(mod.getModId(), mod));
    }

    public static ModList get() {
        return instance;
    }

    /** Host: set by the loader at each start. */
    static void set(List<ModContainer> mods) {
        instance = new ModList(mods);
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }
}
