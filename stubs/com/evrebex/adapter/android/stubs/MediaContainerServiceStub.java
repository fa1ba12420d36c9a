/*
 * Stand-in for the default container service (com.android.defcontainer), another app's service
 * that Robolectric cannot start: a binder that answers as IMediaContainerService, for a test to
 * hand to the binding with ShadowApplication. The adapter calls none of its members.
 */
package com.evrebex.adapter.android.stubs;

import android.os.Binder;
import android.os.IBinder;

import com.android.internal.app.IMediaContainerService;

import org.robolectric.util.ReflectionHelpers;

public class MediaContainerServiceStub {

	public static IBinder binder() {
		Binder binder = new Binder();
		// Every call on this binder answers 0, false or null, not the results the real service
		// would give.
		binder.attachInterface(ReflectionHelpers.createDelegatingProxy(IMediaContainerService.class,
				new MediaContainerServiceStub()), IMediaContainerService.class.getName());
		return binder;
	}
}
