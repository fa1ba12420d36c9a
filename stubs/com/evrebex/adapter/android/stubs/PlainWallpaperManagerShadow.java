/*
 * Replaces Robolectric's own WallpaperManager shadow, which breaks on this framework jar
 * (WallpaperDescription is missing), so that the framework's WallpaperManager itself runs.
 * Name it in @Config(shadows = ...).
 */
package com.evrebex.adapter.android.stubs;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implements;

@Implements(WallpaperManager.class)
public class PlainWallpaperManagerShadow {
}
