/*
 * Binds to the platform default container service at construction and holds its
 * IMediaContainerService interface while connected. A private ServiceConnection stores or clears
 * that interface, then forwards each connect and disconnect event to an optional listener supplied
 * by the caller. isValide reports whether the interface is currently held. dispose unbinds and
 * drops the context, interface and listener, so it is a one-time call that ends the adapter's use.
 */
package com.evrebex.adapter.android.internal.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.internal.app.IMediaContainerService;
import com.evrebex.adapter.android.os.SecurityUtils;

import junit.framework.Assert;

public class MediaContainerServiceAdapter {
    private static final String DEFAULT_CONTAINER_PACKAGE = "com.android.defcontainer";
    
    public static final ComponentName DEFAULT_CONTAINER_COMPONENT = new ComponentName(
            DEFAULT_CONTAINER_PACKAGE,
            "com.android.defcontainer.DefaultContainerService");
    
    private ServiceConnection mListener;
    private Context mContext;
    /**
     * volatile so a write made by the connection callbacks is visible to any thread that calls
     * isValide.
     */
    private volatile IMediaContainerService mContainerService;
    
    private final ServiceConnection mContainerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mContainerService = IMediaContainerService.Stub.asInterface(service);
            // The listener may be null. It is notified after the field is set, so isValide already
            // returns true inside its callback.
            if(null != mListener) {
                mListener.onServiceConnected(name, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared before the listener hears of the disconnect, so isValide returns false from
            // that point on.
            mContainerService = null;
            if(null != mListener) {
                mListener.onServiceDisconnected(name);
            }
        }
    };
    
    public MediaContainerServiceAdapter(Context context, ServiceConnection listener) {
        Assert.assertTrue("Adapter only avaliable for system app.", SecurityUtils.isSystemUid(context));
        mContext = context;
        mListener = listener;
        final Intent containerIntent = new Intent().setComponent(DEFAULT_CONTAINER_COMPONENT);
        // BIND_AUTO_CREATE starts the service if needed. The connection arrives later through the
        // callback, so isValide is false right after construction.
        context.bindService(containerIntent, mContainerConnection, Context.BIND_AUTO_CREATE);
    }
    
    public boolean isValide() {
        return mContainerService != null;
    }
    
    public long calculateDirectorySize(String pathName) {
        return 0;
    }
    
    public void dispose() {
        // Unbinding must come before mContext is nulled, because it needs the context.
        mContext.unbindService(mContainerConnection);
        mContext = null;
        mContainerService = null;
        mListener = null;
    }
}
