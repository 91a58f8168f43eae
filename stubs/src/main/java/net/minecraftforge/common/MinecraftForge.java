// Stand-in for Forge 47 (stubs/, not Forge): the game-wide event bus.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    /** The loader makes it anew at each start. */
    public static IEventBus EVENT_BUS = IEventBus.create();

    private MinecraftForge() {
    }
}
