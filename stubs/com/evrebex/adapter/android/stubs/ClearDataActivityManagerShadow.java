/*
 * Stand-in for the activity manager's clear-data call: Robolectric's own ActivityManager shadow
 * accepts clearApplicationUserData but never calls the observer; the platform answers through it
 * with the package and the result, and so does this shadow. Name it in @Config(shadows = ...).
 */
package com.evrebex.adapter.android.stubs;

import android.app.ActivityManager;
import android.content.pm.IPackageDataObserver;
import android.os.RemoteException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ClearDataActivityManagerShadow extends ShadowActivityManager {

	@Implementation
	@Override
	protected boolean clearApplicationUserData(String packageName, IPackageDataObserver observer) {
		boolean accepted = super.clearApplicationUserData(packageName, observer);
		try {
			// The observer is told at once, on the calling thread, before the method returns; the
			// platform tells it later, once the data is cleared.
			observer.onRemoveCompleted(packageName, accepted);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
		return accepted;
	}
}
