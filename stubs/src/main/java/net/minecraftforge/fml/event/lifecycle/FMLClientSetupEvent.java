// Stand-in for Forge 47 (stubs/, not Forge): client setup; enqueued work runs on the main thread after it.
package net.minecraftforge.fml.event.lifecycle;

import java.util.List;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
    private final List<Runnable> work;

    public FMLClientSetupEvent(List<Runnable> work) {
        this.work = work;
    }

    public void enqueueWork(Runnable task) {
        work.add(task);
    }
}
