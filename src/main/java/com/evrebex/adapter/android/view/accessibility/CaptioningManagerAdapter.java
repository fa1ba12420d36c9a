/*
 * Fetches the captioning service once from an Activity and forwards style queries to it unchanged.
 */
package com.evrebex.adapter.android.view.accessibility;

import android.app.Activity;
import android.content.Context;
import android.view.accessibility.CaptioningManager;

/**
 * 对CaptioningManager的一层封装
 */

public class CaptioningManagerAdapter {


    private CaptioningManager mCaptioningManager;

    public CaptioningManagerAdapter(Activity activity) {
        // Looked up once here, so every later call reuses this instance.
        mCaptioningManager = (CaptioningManager) activity.getSystemService(Context.CAPTIONING_SERVICE);
    }

    public int getRawUserStyle() {
        // Passes the raw style number through without mapping it.
        return mCaptioningManager.getRawUserStyle();
    }


}
