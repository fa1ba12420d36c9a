/*
 * Looks up the dream service binder by the name "dreams" at construction and lets callers start a
 * dream at once.
 */
package com.evrebex.adapter.android.service.dreams;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.service.dreams.IDreamManager;

public class DreamManagerAdapter {
	private IDreamManager mDreamManager;

	public DreamManagerAdapter(Context context) {
		mDreamManager = IDreamManager.Stub.asInterface(ServiceManager
				.getService("dreams"));
	}

	/**
	 * Launch dream immediately.
	 */
	public void dreams() {
		// Does nothing when the lookup found no service; a RemoteException is printed, not thrown.
		if (null != mDreamManager) {
			try {
				mDreamManager.dream();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
