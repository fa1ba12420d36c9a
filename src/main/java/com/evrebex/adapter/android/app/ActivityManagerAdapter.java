/*
 * Wraps ActivityManager calls that clear a package's user data and force-stop a package, for
 * callers running under a system UID only. Results of a clear request arrive asynchronously
 * through a private binder observer, which forwards each completion to the abstract
 * onRemoveCompleted that subclasses implement.
 */
package com.evrebex.adapter.android.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.IPackageDataObserver;

import com.evrebex.adapter.android.os.SecurityUtils;

import junit.framework.Assert;

public abstract class ActivityManagerAdapter {
	private ClearUserDataObserver mObserver;
	private Context mContext;
	private ActivityManager am;
	
	/**
	 * Binder callback stub. One instance is made per adapter and reused for every clear request,
	 * so all completions reach the same subclass hook.
	 */
	private class ClearUserDataObserver extends IPackageDataObserver.Stub{
		public void onRemoveCompleted(String packageName,boolean succeeded){
			ActivityManagerAdapter.this.onRemoveCompleted(packageName, succeeded);
		}
	};
	protected abstract void onRemoveCompleted(String packageName,boolean succeeded);
	
	public ActivityManagerAdapter(Context context){
		// junit's Assert throws an AssertionFailedError when the check fails, so a non-system
		// caller never gets an adapter.
		Assert.assertTrue("Adapter only avaliable for system app.", SecurityUtils.isSystemUid(context));
        this.mContext = context;
        this. mObserver= new ClearUserDataObserver();
	}
	
	public boolean clearApplicationUserData(String packageName){
		// The service is looked up again on each call. The final outcome of clearing is reported
		// separately through onRemoveCompleted.
		am= (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		return am.clearApplicationUserData(packageName, mObserver);
	}
	
	public void forceStopPackage(String packageName){
		am= (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		am.forceStopPackage(packageName);
	}
	
}
