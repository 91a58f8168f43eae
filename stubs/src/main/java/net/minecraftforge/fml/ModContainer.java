// Stand-in for Forge 47 (stubs/, not Forge): a loaded mod with its own event bus.
package net.minecraftforge.fml;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;

public class ModContainer {
    private final ModInfo info;
    private final IEventBus modBus = IEventBus.create();
    private Object mod;

    public ModContainer(ModInfo info) {
        this.info = info;
    }

    public String getModId() {
        return info.getModId();
    }

    public ModInfo getModInfo() {
        return info;
    }

    /** The mod's @Mod instance, null for a mod with none. */
    public Object getMod() {
        return mod;
    }

    void setMod(Object mod) {
        this.mod = mod;
    }

    /** Host: the MOD bus, where registration and setup events go. */
    public IEventBus modBus() {
        return modBus;
    }
}
