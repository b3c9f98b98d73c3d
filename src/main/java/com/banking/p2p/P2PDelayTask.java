package com.banking.p2p;

import android.os.AsyncTask;

import com.banking.listeners.CancelListener;

/**
 * Waits delayMillis (10 s) off the UI thread, then calls listener.onWaitComplete on it. An interrupt
 * ends the wait early, but onWaitComplete still runs. listener must be set before execute.
 */
public final class P2PDelayTask extends AsyncTask<Void, Void, Void> {

	int delayMillis = 10000;
	CancelListener listener;
	
	@Override
	protected Void doInBackground(Void... params) {
		return waitDelay();
	}

	@Override
	protected void onPostExecute(Void v) {
		super.onPostExecute(v);
		listener.onWaitComplete();
	}

	private Void waitDelay() {
		try {
			Thread.sleep(delayMillis);
		} catch (InterruptedException ex) {
			// ignore any interruptions
		}
		return null;
	}

}
