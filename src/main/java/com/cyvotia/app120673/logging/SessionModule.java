/*
 * Records app sessions and hands them to a background sender. Load restores the queue, prepares
 * the HTTP recorder and starts a fresh daemon SessionSender, then queues a one-time install event.
 * Each session start restores the queue again and may add an OPEN session. It then wakes the
 * sender, which reads sessionStore and sessionRecorder through package access. Unload stops the
 * sender.
 */
package com.cyvotia.app120673.logging;

import android.content.Context;

import com.cyvotia.app120673.session.NewDownload;
import com.cyvotia.app120673.session.Session;
import com.cyvotia.app120673.session.SessionQueue;
import com.cyvotia.app120673.session.SessionType;
import com.cyvotia.app120673.session.http.HttpSessionSender;

import java.io.IOException;

public final class SessionModule extends BaseModule {

	private SessionSender sender = null;

	private long lastOpenTime = -1;

	/**
	 * Shared with SessionSender, which drains it on its own thread.
	 */
	SessionQueue sessionStore;
	com.cyvotia.app120673.session.SessionSender sessionRecorder;

	@Override
	protected final synchronized boolean load(Context context)
			throws IOException {
		sessionStore = new SessionQueue();
		sessionStore.restore(context);

		HttpSessionSender httpSessionSender = new HttpSessionSender();
		httpSessionSender.prepareUrls();

		sessionRecorder = httpSessionSender;

		// Ends the loop of a sender from an earlier load, so only the new thread keeps draining
		// the queue.
		if (sender != null) {
			sender.stopSending();
		}

		sender = new SessionSender(this, context);
		// A daemon thread does not keep the process alive.
		sender.setDaemon(true);
		sender.start();

		NewDownload newInstall = new NewDownload();
		// The written marker makes later loads skip this, so the install event is queued once.
		if (!newInstall.exists(context)) {
			newInstall.write(context);
			sessionStore.enqueue(newInstall);
			sender.wakeUp();
		}

		return true;
	}

	@Override
	public final void onSessionStart(Context context) throws IOException {
		super.onSessionStart(context);
		sessionStore.restore(context);

		long openStart = System.currentTimeMillis();

		// Debounces opens to one per 10 s. For example, opens at 0 s and 8 s give one record, and
		// another at 12 s gives a second. The first call always passes because lastOpenTime starts
		// at -1.
		if (openStart - lastOpenTime > 10 * 1000) {
			lastOpenTime = openStart;

			Session open = new Session(SessionType.OPEN);
			open.start();

			open.write(context);
			sessionStore.enqueue(open);
		}

		sender.wakeUp();
	}

	@Override
	protected final void unload(Context context) {
		if (sender != null) {
			sender.stopSending();
			sender = null;
		}
	}

}
