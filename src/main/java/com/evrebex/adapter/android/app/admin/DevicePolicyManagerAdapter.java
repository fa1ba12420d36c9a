/*
 * Lets a system-UID caller ask whether a package has any active device administrators.
 * DevicePolicyManager is looked up from the stored context on every query rather than cached.
 */
package com.evrebex.adapter.android.app.admin;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.evrebex.adapter.android.os.SecurityUtils;

import junit.framework.Assert;

public class DevicePolicyManagerAdapter {
    private Context mContext;

    public DevicePolicyManagerAdapter(Context context) {
        // A failed check throws, so mContext is set only for system callers.
        Assert.assertTrue("Adapter only avaliable for system app.", SecurityUtils.isSystemUid(context));
        mContext = context;
    }
    public boolean packageHasActiveAdmins(String packageName){
    	DevicePolicyManager dpm= (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
    	return dpm.packageHasActiveAdmins(packageName);
    }
    
    
}
