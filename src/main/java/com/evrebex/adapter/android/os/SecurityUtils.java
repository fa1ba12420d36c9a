/*
 * Reports whether the calling app is a system app, by testing the FLAG_SYSTEM bit of its
 * ApplicationInfo flags.
 */
package com.evrebex.adapter.android.os;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class SecurityUtils {

	public static boolean isSystemUid(Context context){
		//将app的flag与system的flag(1),是否为系统应用
		if((context.getApplicationInfo().flags&ApplicationInfo.FLAG_SYSTEM)>0){
			return true;
		}
		
		return false;
	}
	

}
