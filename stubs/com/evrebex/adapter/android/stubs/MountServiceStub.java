/*
 * Stand-in for the platform's storage service ("mount", IStorageManager), whose Robolectric binder
 * answers nothing: it keeps the registered storage listeners, so that a test can send a state
 * change through them as the platform does, and which OBB files it mounted at which path.
 */
package com.evrebex.adapter.android.stubs;

import android.content.res.ObbInfo;
import android.os.RemoteException;
import android.os.storage.IObbActionListener;
import android.os.storage.IStorageEventListener;
import android.os.storage.IStorageManager;
import android.os.storage.OnObbStateChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

public class MountServiceStub {
	public final List<IStorageEventListener> listeners = new ArrayList<>();
	/** Mount paths by the OBB file's raw path. */
	private final Map<String, String> mMountedObbs = new HashMap<>();

	public static MountServiceStub register() {
		MountServiceStub service = new MountServiceStub();
		ShadowServiceManager.addBinderService("mount", IStorageManager.class,
				ReflectionHelpers.createDelegatingProxy(IStorageManager.class, service));
		return service;
	}

	/** Tells every registered listener that the storage at path changed state. */
	public void sendStorageStateChanged(String path, String oldState, String newState) throws RemoteException {
		for (IStorageEventListener listener : new ArrayList<>(listeners)) {
			listener.onStorageStateChanged(path, oldState, newState);
		}
	}

	public void registerListener(IStorageEventListener listener) {
		listeners.add(listener);
	}

	public void unregisterListener(IStorageEventListener listener) {
		listeners.remove(listener);
	}

	public void mountObb(String rawPath, String canonicalPath, IObbActionListener token, int nonce, ObbInfo obbInfo)
			throws RemoteException {
		// Mounts at once, with no check of the file or key, and answers before returning; the
		// platform mounts in the background and answers later.
		mMountedObbs.put(rawPath, "/mnt/obb/" + new File(canonicalPath).getName());
		token.onObbResult(rawPath, nonce, OnObbStateChangeListener.MOUNTED);
	}

	public void unmountObb(String rawPath, boolean force, IObbActionListener token, int nonce) throws RemoteException {
		boolean mounted = mMountedObbs.remove(rawPath) != null;
		token.onObbResult(rawPath, nonce, mounted ? OnObbStateChangeListener.UNMOUNTED
				: OnObbStateChangeListener.ERROR_NOT_MOUNTED);
	}

	public boolean isObbMounted(String rawPath) {
		return mMountedObbs.containsKey(rawPath);
	}

	public String getMountedObbPath(String rawPath) {
		return mMountedObbs.get(rawPath);
	}
}
