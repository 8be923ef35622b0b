/*
 * A background thread that drains the owner's session queue. It sends each session through the
 * owner's recorder and deletes the local record once the send succeeds. When the queue is empty it
 * waits on its own monitor until wakeUp or stopSending notifies it. The outer loop ends only after
 * running is cleared.
 */
package com.cyvotia.app120673.logging;

import android.content.Context;

import com.cyvotia.app120673.error.ErrorReporter;
import com.cyvotia.app120673.session.Session;

final class SessionSender extends Thread {

	/**
	 * Cleared by stopSending to end the send loop.
	 */
	private volatile boolean running = true;

	private Context context;

	final SessionModule owner;

	public SessionSender(SessionModule owner, Context context) {
		super("Session Sender");
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final void run() {

		do {
			// Checks running for each item, so stopSending halts the drain after the current
			// session.
			while (!owner.sessionStore.isEmpty() && running) {
				Session session = owner.sessionStore.dequeue();

				// A session with no transport, or one that is not sendable, has already been
				// dequeued and is dropped with only a warning.
				if (owner.sessionRecorder == null || !session.isSendable()) {
					LoggerModule.getLogger().warn(
							"No transport for session recording");
				} else {
					try {
						LoggerModule.getLogger().info(
								"Recording session of type ["
										+ session.getType() + "] "
										+ session.getStartTime());

						// The local record is deleted only when send returns true; a failed send
						// leaves it in place.
						if (owner.sessionRecorder.send(session)) {
							if (session.delete(context)) {
								LoggerModule.getLogger().info(
										"Destroyed local session record "
												+ session.getStartTime());
							}
						}

					} catch (Exception e) {
						// Errors are logged and the loop goes on, so one bad session does not end
						// the thread.
						ErrorReporter.logDebug("Failed to record session", e);
					}
				}
			}

			synchronized (this) {
				// Re-check under the lock so a stop or a session that arrives after the drain does
				// not leave the thread waiting.
				if (running && owner.sessionStore.isEmpty()) {
					try {
						// An interrupt just falls through to the outer running check.
						wait();
					} catch (InterruptedException e) {
					}
				}
			}
		} while (running);
	}

	/**
	 * Synchronized so that notifyAll can run, which releases a thread blocked in wait.
	 */
	public final synchronized void stopSending() {
		running = false;
		notifyAll();
	}

	public final synchronized void wakeUp() {
		notifyAll();
	}
}
