/*
 * Exposes TvInputService.isNavigationKey as a static call and returns its result for the key code
 * unchanged.
 */
package com.evrebex.adapter.android.media.tv;

import android.media.tv.TvInputService;

public class TvInputServiceAdapter {
	
	public static boolean isNavigationKey(int keyCode) {
		return TvInputService.isNavigationKey(keyCode);
	}

}
