/*
 * Lets a subclass receive wallpaper connection callbacks without handling the platform binder
 * types. getConnection hands out one IWallpaperConnection stub per instance. When the wallpaper
 * service calls it, each engine is wrapped in a new WallpaperEngineAdapter and passed to the
 * matching abstract method, and setWallpaper returns whatever descriptor the subclass gives.
 */
package com.evrebex.adapter.android.service.wallpaper;

import android.app.WallpaperColors;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;

public abstract class WallpaperConnectionAdapter{
	abstract public void attachEngine(WallpaperEngineAdapter engine);
	public abstract void engineShown(WallpaperEngineAdapter engine);
	public abstract  ParcelFileDescriptor setWallpaper(String name);


	private IWallpaperConnection mConnection = new IWallpaperConnection.Stub() {

		@Override
		public void attachEngine(IWallpaperEngine engine, int displayId) throws RemoteException {
			// The displayId argument is dropped, and a new wrapper is made on every call, so
			// wrappers from separate calls are distinct objects.
			WallpaperConnectionAdapter.this.attachEngine(new WallpaperEngineAdapter(engine));
		}

		@Override
		public void engineShown(IWallpaperEngine engine) throws RemoteException {
			WallpaperConnectionAdapter.this.engineShown(new WallpaperEngineAdapter(engine));
		}

		@Override
		public ParcelFileDescriptor setWallpaper(String name) throws RemoteException {
			return WallpaperConnectionAdapter.this.setWallpaper(name);
		}

		// Color change notifications are accepted and ignored.
		@Override
		public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) throws RemoteException {
		}

		@Override
		public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) throws RemoteException {
		}
	};

	public IWallpaperConnection getConnection(){
		return mConnection;
	}
}
