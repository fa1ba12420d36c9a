/*
 * Gives a system-UID caller two wallpaper operations. One attaches a wallpaper engine connection
 * directly to a wallpaper service binder the caller supplies. The other sets the active wallpaper
 * component through the service interface behind WallpaperManager. Both turn a RemoteException
 * into a printed stack trace and a false return, so callers see only success or failure.
 */
package com.evrebex.adapter.android.app;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.RemoteException;
import android.service.wallpaper.IWallpaperService;
import android.view.Display;

import com.evrebex.adapter.android.os.SecurityUtils;
import com.evrebex.adapter.android.service.wallpaper.WallpaperConnectionAdapter;

import junit.framework.Assert;

public class WallpaperManagerAdapter {
    private final WallpaperManager mWallpaperManager;
    private final IWallpaperService mWallpaperService;
    
    public WallpaperManagerAdapter(Context ctx, IBinder service) {
        Assert.assertTrue("Adapter only avaliable for system app.", SecurityUtils.isSystemUid(ctx));
        mWallpaperManager = WallpaperManager.getInstance(ctx);
        // The caller's binder is wrapped once here and reused by every attach call.
        mWallpaperService = IWallpaperService.Stub.asInterface(service);
    }

    public boolean attach(WallpaperConnectionAdapter conn, IBinder windowToken, //NO_UCD
            int windowType, boolean isPreview, int reqWidth, int reqHeight) {
        try {
            // conn supplies the connection object. An empty Rect, the default display and the
            // system wallpaper flag are fixed, and the last argument is passed as null.
            mWallpaperService.attach(
                    conn.getConnection(), windowToken, windowType, isPreview,
                    reqWidth, reqHeight, new Rect(),
                    Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
            // true means only that the remote call returned without throwing.
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        return false;
    }
    
    public boolean setWallpaperComponent(ComponentName componentName) { //NO_UCD
        try {
            // Goes through the IWallpaperManager binder that WallpaperManager exposes, not through
            // a WallpaperManager method of its own.
            mWallpaperManager.getIWallpaperManager().setWallpaperComponent(componentName);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }
}
