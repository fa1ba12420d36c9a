/*
 * Stand-in for the platform's power service ("power", IPowerManager), whose Robolectric binder
 * answers nothing: it records each goToSleep request it is given.
 */
package com.evrebex.adapter.android.stubs;

import android.content.Context;
import android.os.IPowerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

public class PowerServiceStub {
	/** One [time, reason, flags] entry per goToSleep call. */
	public final List<List<Long>> sleeps = new ArrayList<>();

	public static PowerServiceStub register() {
		PowerServiceStub service = new PowerServiceStub();
		ShadowServiceManager.addBinderService(Context.POWER_SERVICE, IPowerManager.class,
				ReflectionHelpers.createDelegatingProxy(IPowerManager.class, service));
		return service;
	}

	public void goToSleep(long time, int reason, int flags) {
		// Only records; the screen stays on and no screen-off broadcast is sent.
		sleeps.add(Arrays.asList(time, (long) reason, (long) flags));
	}
}
