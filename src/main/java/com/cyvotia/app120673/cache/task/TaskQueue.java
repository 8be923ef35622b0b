/*
 * Owns the queue of LoadRequests and the QueueThread that drains it; enqueue and start notify on
 * the thread object, the same monitor the thread waits on.
 */
package com.cyvotia.app120673.cache.task;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Wrapper for LoadTask, making sure they're executed in a FIFO
 * manner.
 */
public final class TaskQueue {
    private QueueThread thread;
    LoadTask task;
    boolean running = false;
    boolean finished = false;
    ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue<LoadRequest>();

    public final boolean enqueue(LoadRequest request) {
        boolean result;
        // Uses the thread as lock, so start must run before enqueue; with a null thread this
        // throws NullPointerException.
        synchronized (this.thread) {
            result = this.queue.add(request);
            this.thread.notifyAll();
        }
        return result;
    }

    public final void start() {
        if (this.running) {
            synchronized (this.thread) {
                // Stops the old thread: running false lets its loop end, pending requests are
                // dropped and the current task is cancelled.
                this.running = false;
                this.queue.clear();
                cancelCurrent();
                this.thread.notifyAll();
            }
        }
        this.thread = new QueueThread(this);
        // Daemon, so this thread does not keep the process alive.
        this.thread.setDaemon(true);
        this.thread.start();
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void cancelCurrent() {
        if (this.task != null) {
            this.task.cancel(true);
        }
    }
}
