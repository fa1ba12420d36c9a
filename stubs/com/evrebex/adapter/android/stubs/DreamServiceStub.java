/*
 * Stand-in for the platform's dream service ("dreams", IDreamManager), which Robolectric lacks:
 * it counts the requests to dream now.
 */
package com.evrebex.adapter.android.stubs;

import android.service.dreams.IDreamManager;

import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

public class DreamServiceStub {
	public int dreams;

	public static DreamServiceStub register() {
		DreamServiceStub service = new DreamServiceStub();
		ShadowServiceManager.addBinderService("dreams", IDreamManager.class,
				ReflectionHelpers.createDelegatingProxy(IDreamManager.class, service));
		return service;
	}

	public void dream() {
		// Only counts the request; no dream starts.
		dreams++;
	}
}
