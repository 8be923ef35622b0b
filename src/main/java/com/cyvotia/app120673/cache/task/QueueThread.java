/*
 * Worker loop for TaskQueue: it drains the shared queue one LoadRequest at a time, blocking on
 * each LoadTask's get so loads run in FIFO order. Then it waits on its own monitor until enqueue
 * or start calls notifyAll on it. It ends once start clears running, and then marks the queue
 * finished.
 */
package com.cyvotia.app120673.cache.task;

import com.cyvotia.app120673.error.ErrorReporter;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

final class QueueThread extends Thread {
    final TaskQueue owner;

    public QueueThread(TaskQueue owner) {
        super("CacheableLoadDataTaskQueue");
        this.owner = owner;
    }

    public final void run() {
        this.owner.running = true;
        this.owner.finished = false;
        while (this.owner.running) {
            while (!this.owner.queue.isEmpty()) {
                LoadRequest request = (LoadRequest) this.owner.queue.poll();
                this.owner.task = new LoadTask();
                this.owner.task.execute(new LoadRequest[]{request});
                try {
                    // Blocks until this load ends; interruption and cancellation are ignored and
                    // the loop goes on to the next request.
                    this.owner.task.get();
                } catch (InterruptedException e) {
                } catch (CancellationException e2) {
                } catch (ExecutionException e3) {
                    ErrorReporter.reportError(e3);
                } catch (Exception e4) {
                    ErrorReporter.reportError(e4);
                }
            }
            if (this.owner.running) {
                synchronized (this) {
                    // Checked again under the lock because start clears running and enqueue adds
                    // inside the same lock before notifyAll, so that wake-up is not missed.
                    if (this.owner.running && this.owner.queue.isEmpty()) {
                        try {
                            wait();
                        } catch (InterruptedException e5) {
                        }
                    }
                }
            }
        }
        // Lets DataLoader see that the queue has stopped and restart it.
        this.owner.finished = true;
    }
}
