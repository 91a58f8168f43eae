// Stand-in for Minecraft 1.20.1 (stubs/, not the game): the world, kept for its clock.
package net.minecraft.client.multiplayer;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.flag.FeatureFlagSet;

public class ClientLevel {
    private final FeatureFlagSet features = new FeatureFlagSet();
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {
    };
    /** Host: advanced by one each tick. */
    public long gameTime;

    public long m_46467_() {
        return gameTime;
    }

    public FeatureFlagSet m_246046_() {
        return features;
    }

    public HolderLookup.Provider m_9598_() {
        return registries;
    }
}
