/*
 * Runs work items on a bounded pool of daemon threads, passing each one to the consumer's
 * dispatch. It also counts the items that are not yet finished, so callers can check capacity
 * before handing in more.
 */
package com.torvelio.kernel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A pool of daemon threads that hand work items to a consumer.
 */
public class WorkingGroup<T> {
    private final IConsumerObject<T> consumer;
    private final ThreadPoolExecutor executor;
    /**
     * Counts items handed in and not yet finished, whether they are running or still queued.
     */
    private final AtomicInteger busy = new AtomicInteger();

    public WorkingGroup(IConsumerObject<T> consumer, final int priority, final String name, int minThreads,
            int maxThreads, long idleTimeMillis) {
        this.consumer = consumer;
        final AtomicInteger count = new AtomicInteger();
        // Core size equals maxThreads because with an unbounded queue the pool never grows past
        // its core size; this is what lets it reach maxThreads.
        executor = new ThreadPoolExecutor(maxThreads, maxThreads, idleTimeMillis, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            public Thread newThread(Runnable r) {
                // Threads are named name-1, name-2 and so on.
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                t.setPriority(priority);
                return t;
            }
        });
        // Lets idle threads exit after idleTimeMillis, so the pool can shrink to zero. The
        // executor rejects this setting when the idle time is not positive.
        executor.allowCoreThreadTimeOut(true);
    }

    /** True when every thread is busy. */
    public boolean hasReachedFullCapacity() {
        // Queued items count too, so with 4 threads and 4 items handed in this returns true even
        // if one item is still waiting.
        return busy.get() >= executor.getMaximumPoolSize();
    }

    /**
     * Does not wait: the queue is unbounded, so execute returns at once.
     */
    public void enqueueBlocked(final T item) {
        // Incremented before execute so that hasReachedFullCapacity already sees the item.
        busy.incrementAndGet();
        executor.execute(new Runnable() {
            public void run() {
                try {
                    consumer.dispatch(item);
                } finally {
                    // In finally so that a dispatch that throws still frees its slot.
                    busy.decrementAndGet();
                }
            }
        });
    }

    public void shutdown() {
        // Does not wait: queued items still run, possibly after cleanUp.
        executor.shutdown();
        consumer.cleanUp();
    }
}
