// Stand-in for Forge 47 (stubs/, not Forge): what a mod's META-INF/mods.toml says of it.
package net.minecraftforge.fml.loading.moddiscovery;

public final class ModInfo {
    private final String modId;
    private final String displayName;

    public ModInfo(String modId, String displayName) {
        this.modId = modId;
        this.displayName = displayName;
    }

    public String getModId() {
        return modId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
