/*
 * Tracks session inactivity through one lazily created shared instance. A Timer runs a single task
 * after 30 seconds, adds that interval to elapsedTime and reschedules itself. Once elapsedTime
 * exceeds timeout, it stops and notifies timeoutListener. checkSessionExpired adds the time
 * between startTime and a given end time, and resets the session if the total passes timeout.
 */
package com.banking.utils;

import com.banking.R;
import com.banking.listeners.ItemChangeListener;

import java.util.Timer;
import java.util.TimerTask;

public final class SessionTimer {
	private static SessionTimer instance;
	private final int tickInterval = 30 * 1000;

	/**
	 * The resource is in minutes, so 10 becomes 600000 ms.
	 */
	public static final int sessionTimeout = DeviceUtils.getIntegerResource(R.integer.session_time_out) * 1000 * 60;
	public static final int mfaSessionTimeout = DeviceUtils.getIntegerResource(R.integer.mfa_session_time_out) * 1000 * 60;

	public int timeout = sessionTimeout;
	public long elapsedTime = 0;
	public long startTime;
	private Timer timer = null;
	public ItemChangeListener timeoutListener;

	private SessionTimer() {
	}

	public static SessionTimer getInstance() {
		if (instance == null) {
			instance = new SessionTimer();
		}
		return instance;
	}

	synchronized public void resetElapsed() {
		elapsedTime = 0;
	}

	synchronized public boolean checkSessionExpired(long endTime) {
		// With elapsedTime 60000, startTime 1000 and endTime 31000, the total is 90000 ms.
		long currentTime = elapsedTime + (endTime - startTime);
		startTime = 0;

		if (currentTime > timeout) { // over time out value
			resetSession();
			return true;
		}
		restartTimer();
		elapsedTime = currentTime;
		return false;
	}

	public void startTimer() {
		if (timer == null) {
			timer = new Timer();

			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					synchronized (SessionTimer.this) {
						// With timeout 600000, elapsedTime is 600000 on the 21st tick, which is
						// not greater, so the 22nd tick notifies.
						if (elapsedTime > timeout) {
							elapsedTime = 0;
							stopTimer();
							if (timeoutListener != null) {
								timeoutListener.onSessionTimeout(1); // Send positive notify
							}
						} else {
							elapsedTime += tickInterval;
							// Each tick cancels this Timer and creates a new one, so the task runs
							// once per Timer.
							restartTimer();
						}
					}
				}
			}, tickInterval);
		}
	}

	synchronized public void restartTimer() {
		stopTimer();
		startTimer();
	}

	public void stopTimer() {
		if (timer != null) { // Cancel timer
			timer.cancel();
			timer = null;
		}
	}

	synchronized public void resetSession() {
		startTime = 0;
		elapsedTime = 0;
	}
}
