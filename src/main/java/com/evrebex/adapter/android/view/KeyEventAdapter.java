/*
 * Builds key events from the platform KeyEvent pool; the private constructor leaves obtain as the
 * only way in.
 */
package com.evrebex.adapter.android.view;

import android.view.KeyEvent;

public class KeyEventAdapter {
	private KeyEvent event;
	private KeyEventAdapter(KeyEvent event) {
		this.event = event;
	}
	public KeyEvent getEvent() {
		return event;
	}
	/**
	 * Returns the event to the pool; the object from getEvent must not be used afterwards.
	 */
	public void recycle() {
		this.event.recycle();
	}
	public static KeyEventAdapter obtain(long downTime, long eventTime,
			int action, int code, int repeat, int metaState,
			int device, int scanCode, int flags, int source, String characters) {
		return new KeyEventAdapter(KeyEvent.obtain(downTime, eventTime, action,
				code, repeat, metaState, device, scanCode, flags, source,
				characters));
	}
}
