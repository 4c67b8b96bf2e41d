// Stand-in for Forge: common setup on the mod bus; enqueued work runs on the main thread after the event.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        work.add(() -> {
            try {
                runnable.run();
                future.complete(null);
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        return future;
    }

    /** Host: runs the enqueued work in order; returns the failures. */
    public List<Throwable> runEnqueuedWork() {
        List<Runnable> todo = new ArrayList<>(work);
        work.clear();
        List<Throwable> failures = new ArrayList<>();
        for (Runnable r : todo) {
            try {
                r.run();
            } catch (Throwable t) {
                failures.add(t);
            }
        }
        return failures;
    }
}
