/*
 * Requests a package's storage size information from PackageManager for a system-UID caller and
 * delivers the answer asynchronously to the abstract onGetStatsCompleted. A single private binder
 * observer, created in the constructor, is passed with every request and forwards each result to
 * the subclass, so overlapping requests share one callback.
 */
package com.evrebex.adapter.android.content.pm;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import com.evrebex.adapter.android.os.SecurityUtils;

import junit.framework.Assert;

public abstract class PackageStatsObserverAdapter{
	private PackageManager pm;
	private StatsObserver mObserver;
	
	private class StatsObserver extends IPackageStatsObserver.Stub{
		public  void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException{
			PackageStatsObserverAdapter.this.onGetStatsCompleted(stats, succeeded);
		}
	}
	
	protected abstract void onGetStatsCompleted(PackageStats stats, boolean succeeded); 
	
	public PackageStatsObserverAdapter(Context context) {
        Assert.assertTrue("Adapter only avaliable for system app.", SecurityUtils.isSystemUid(context));
        pm = context.getPackageManager();
        mObserver = new StatsObserver();
    }
	
	/**
	 * Returns at once. The stats and a success flag arrive later through the observer's binder
	 * callback.
	 */
	public void getPackageSizeInfo(String packageName){
		pm.getPackageSizeInfo(packageName, mObserver); 
	}
	
}
