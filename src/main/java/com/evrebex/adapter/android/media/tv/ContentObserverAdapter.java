/*
 * ContentObserver subclass whose only addition is a public override of releaseContentObserver that
 * returns the superclass result unchanged.
 */
package com.evrebex.adapter.android.media.tv;

import android.database.ContentObserver;
import android.database.IContentObserver;
import android.os.Handler;

public class  ContentObserverAdapter extends ContentObserver {

	public ContentObserverAdapter(Handler handler) {
		super(handler);
	}
    @Override
    public IContentObserver releaseContentObserver(){
		return super.releaseContentObserver();
    	
    }

}
