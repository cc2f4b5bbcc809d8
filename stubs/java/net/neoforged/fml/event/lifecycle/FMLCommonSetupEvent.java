// Stand-in for the loader's API (the loader cannot be had here).
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLCommonSetupEvent extends Event implements IModBusEvent {
    private final List<Runnable> queued = new ArrayList<>();

    public void enqueueWork(Runnable work) {
        queued.add(work);
    }

    /** The loader runs the queued work on the main thread once the event has gone round. */
    public void runQueuedWork() {
        queued.forEach(Runnable::run);
    }
}
