/*
 * Stand-in for the platform's wallpaper manager service ("wallpaper", IWallpaperManager), whose
 * Robolectric binder answers nothing: it records the live wallpaper component that is set.
 */
package com.evrebex.adapter.android.stubs;

import android.app.IWallpaperManager;
import android.content.ComponentName;
import android.content.Context;

import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

public class WallpaperManagerServiceStub {
	public ComponentName component;

	public static WallpaperManagerServiceStub register() {
		WallpaperManagerServiceStub service = new WallpaperManagerServiceStub();
		ShadowServiceManager.addBinderService(Context.WALLPAPER_SERVICE, IWallpaperManager.class,
				ReflectionHelpers.createDelegatingProxy(IWallpaperManager.class, service));
		return service;
	}

	public void setWallpaperComponent(ComponentName name) {
		// Records any name without the permission and service checks the platform's service makes.
		component = name;
	}
}
