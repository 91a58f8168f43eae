// Stand-in for Minecraft 1.20.1 (stubs/, not the game): the enabled features, none of which matter here.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}
