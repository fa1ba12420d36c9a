/*
 * Stand-in for a live wallpaper app's wallpaper service (IWallpaperService): on attach it keeps what
 * it was given and calls the connection back with an engine, which records each call made to it.
 * Told to fail, the service and its engine throw RemoteException.
 */
package com.evrebex.adapter.android.stubs;

import android.app.WallpaperInfo;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.util.ReflectionHelpers;

public class LiveWallpaperServiceStub {
	public boolean failing;
	/** What attach was given, one entry per call: connection, token, and the rest as text. */
	public final List<Object> attached = new ArrayList<>();
	/** What the connection's setWallpaper answered. */
	public ParcelFileDescriptor wallpaper;
	/** Each call made to the engines, as text. */
	public final List<String> engineCalls = new ArrayList<>();

	/** The service's binder, as a wallpaper app's service hands it out. */
	public IBinder binder() {
		Binder binder = new Binder();
		binder.attachInterface(ReflectionHelpers.createDelegatingProxy(IWallpaperService.class, this),
				IWallpaperService.class.getName());
		return binder;
	}

	public void attach(IWallpaperConnection connection, IBinder windowToken, int windowType, boolean isPreview,
			int reqWidth, int reqHeight, Rect padding, int displayId, int which, WallpaperInfo info)
			throws RemoteException {
		check();
		attached.add(connection);
		attached.add(windowToken);
		attached.add(windowType + " " + isPreview + " " + reqWidth + " " + reqHeight + " " + padding);
		// The connection is called back at once on the caller's thread; a real wallpaper service
		// attaches its engine later, from its own thread.
		IWallpaperEngine engine = ReflectionHelpers.createDelegatingProxy(IWallpaperEngine.class, new Engine());
		connection.attachEngine(engine, displayId);
		connection.engineShown(engine);
		wallpaper = connection.setWallpaper("live");
	}

	private void check() throws RemoteException {
		if (failing) {
			throw new RemoteException("told to fail");
		}
	}

	public class Engine {
		/**
		 * Engine calls only record; nothing is sized, drawn or destroyed, unlike a real engine.
		 */
		public void setDesiredSize(int width, int height) throws RemoteException {
			check();
			engineCalls.add("setDesiredSize " + width + " " + height);
		}

		public void setVisibility(boolean visible) throws RemoteException {
			check();
			engineCalls.add("setVisibility " + visible);
		}

		public void dispatchPointer(MotionEvent event) throws RemoteException {
			check();
			engineCalls.add("dispatchPointer " + event.getX() + " " + event.getY());
		}

		public void dispatchWallpaperCommand(String action, int x, int y, int z, Bundle extras) throws RemoteException {
			check();
			engineCalls.add("dispatchWallpaperCommand " + action + " " + x + " " + y + " " + z);
		}

		public void destroy() throws RemoteException {
			check();
			engineCalls.add("destroy");
		}
	}
}
