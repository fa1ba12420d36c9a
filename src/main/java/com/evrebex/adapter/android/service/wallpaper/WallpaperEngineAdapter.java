/*
 * Forwards wallpaper engine commands to a remote IWallpaperEngine. Instances can only be built
 * inside this package, from the engines handed to WallpaperConnectionAdapter. Each method returns
 * true once the remote call returns, and false when it throws RemoteException, whose stack trace
 * is printed instead of rethrown.
 */
package com.evrebex.adapter.android.service.wallpaper;

import android.os.Bundle;
import android.os.RemoteException;
import android.service.wallpaper.IWallpaperEngine;
import android.view.MotionEvent;

/**
 * IWallpaperEngine的代理
 *
 */
public class WallpaperEngineAdapter{

	private final IWallpaperEngine mWallpaperEngine;

	WallpaperEngineAdapter(IWallpaperEngine wallpaperEngine) {
		this.mWallpaperEngine = wallpaperEngine;
	}

	public boolean setDesiredSize(int maxX,int maxY){
		try {
			mWallpaperEngine.setDesiredSize(maxX, maxY);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean setVisibility(boolean visible){
		try {
			mWallpaperEngine.setVisibility(visible);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean dispatchPointer(MotionEvent event){
		try {
			mWallpaperEngine.dispatchPointer(event);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Parameters pass through unchanged; true means only that the binder call returned without
	 * RemoteException, and says nothing of the command's effect.
	 */
	public boolean dispatchWallpaperCommand(String action, int x, int y,
			int z/*opt*/, Bundle extras){
		try {
			mWallpaperEngine.dispatchWallpaperCommand(action, x, y, z, extras);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean destroy(){
		try {
			mWallpaperEngine.destroy();
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}
}
