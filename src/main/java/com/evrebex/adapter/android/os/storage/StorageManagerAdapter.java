/*
 * Wraps the platform StorageManager, fetched from the Context at construction, behind an API that
 * only a system app may build. Callers subclass the inner StorageEventListenerAdapter; each one
 * owns a platform StorageEventListener that forwards USB mass-storage and volume-state events to
 * its abstract methods. registerListener and unregisterListener share one list of adapters, so
 * each adapter is registered with the platform at most once and is removed through the same
 * platform listener. Volume queries come back as StorageVolumeAdapter wrappers, and
 * getPrimaryVolume picks the primary one from that list.
 */
package com.evrebex.adapter.android.os.storage;

import android.content.Context;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageEventListener;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import com.evrebex.adapter.android.os.SecurityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public class StorageManagerAdapter {
	private static final String TAG=StorageManagerAdapter.class.getSimpleName();

	private StorageManager mNative;//较低层次对AIDL类的包装
	private List<StorageEventListenerAdapter> mListeners;//包装类

	private static final int DEFAULT_THRESHOLD_PERCENTAGE = 10;
	private static final long DEFAULT_THRESHOLD_MAX_BYTES = 500 * 1024 * 1024;//500M,最大，发出存储空间不足时的上下限字节数
	private static final long DEFAULT_FULL_THRESHOLD_BYTES = 1024 * 1024;//默认的完全存储限字节数
	public StorageManagerAdapter(Context context){
		// Fails with a JUnit AssertionFailedError, before any service is fetched, when the app's
		// ApplicationInfo lacks FLAG_SYSTEM.
		Assert.assertTrue("Adapter only avaliable for system app.",SecurityUtils.isSystemUid(context));//确保为系统级

		mNative=(StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		mListeners=new ArrayList<StorageManagerAdapter.StorageEventListenerAdapter>();
	}

	/**
	 *包装类
	 *并且为abstract
	 */
	public abstract class StorageEventListenerAdapter{
		private StorageEventListener mNative;

		/**
		 * Each adapter builds its platform listener once, so the same instance reaches the
		 * platform on register and on unregister. As an inner class, an adapter is created within
		 * a StorageManagerAdapter instance.
		 */
		public StorageEventListenerAdapter() {
			mNative = new StorageEventListener(){
				@Override
				public void onUsbMassStorageConnectionChanged(
						boolean connected) {
					StorageEventListenerAdapter.this.onUsbMassStorageConnectionChanged(connected);
				}

				@Override
				public void onStorageStateChanged(String path,
						String oldState, String newState) {
					StorageEventListenerAdapter.this.onStorageStateChanged(path, oldState, newState);
				}
			};
		}


		abstract public void onUsbMassStorageConnectionChanged(boolean connected);
		abstract public void onStorageStateChanged(String path,
				String oldState, String newState);
	}

	public void registerListener(StorageEventListenerAdapter listener){
		// Locking the list makes the contains check and the add one step, so concurrent calls
		// cannot register the same adapter twice; a repeat call does nothing.
		synchronized (mListeners) {
			if(mListeners.contains(listener)){
				return;
			}
			mListeners.add(listener);
			mNative.registerListener(listener.mNative);
		}
	}

	public void unregisterListener(StorageEventListenerAdapter listener){
		synchronized (mListeners) {
			// Adapters not in the list are ignored, so the platform is only asked to drop
			// listeners it was given here.
			if(mListeners.contains(listener)){
				mListeners.remove(listener);
				mNative.unregisterListener(listener.mNative);
			}
		}
	}


	public void enableUsbMassStorage(){
		mNative.enableUsbMassStorage();
	}
	public void disableUsbMassStorage(){
		mNative.disableUsbMassStorage();
	}
	public boolean isUsbMassStorageConnected(){
		return mNative.isUsbMassStorageConnected();
	}
	public boolean isUsbMassStorageEnabled(){
		return mNative.isUsbMassStorageEnabled();
	}

	public boolean mountObb(String rawPath, String key, OnObbStateChangeListener listener){
		return mNative.mountObb(rawPath, key, listener);
	}

	public boolean unmountObb(String rawPath, boolean force,OnObbStateChangeListener listener){
		return mNative.unmountObb(rawPath, force, listener);
	}

	public boolean isObbMounted(String rawPath){
		return mNative.isObbMounted(rawPath);
	}

	public String getMountedObbPath(String rawPath){
		return mNative.getMountedObbPath(rawPath);
	}

	public String getVolumeState(String mountPoint){
		return mNative.getVolumeState(mountPoint);
	}
	public StorageVolumeAdapter[] getVolumeList(){
		StorageVolume[] sv=mNative.getVolumeList();
		StorageVolumeAdapter[] sva;
		// Keeps one wrapper per platform volume in the same order; a null platform list yields
		// null, and an empty one yields an empty array.
		if(null!=sv){
			sva=new StorageVolumeAdapter[sv.length];
			for(int i=0;i<sva.length;i++){
				sva[i]=new StorageVolumeAdapter(sv[i]);
			}
			return sva;
		}
		return null;
	}
	public String[] getVolumePaths(){
		return mNative.getVolumePaths();
	}
	/**
	 * Return the {@link StorageVolume} that is the primary shared/external
	 * storage for the current user.
	 */
	public StorageVolumeAdapter getPrimaryVolume() {
		return getPrimaryVolume(getVolumeList());
	}

	/**
	 * Return the {@link StorageVolume} that is the primary shared/external
	 * storage for the provided volume list.
	 */
	public static StorageVolumeAdapter getPrimaryVolume(StorageVolumeAdapter[] volumes) {
		// Returns the first volume whose isPrimary is true; when none is, a warning is logged and
		// null is returned.
		for (StorageVolumeAdapter volume : volumes) {
			if (volume.isPrimary()) {
				return volume;
			}
		}
		Log.w(TAG, "No primary storage defined");
		return null;
	}
	//存储空间不足的字节数阈值
	public  long  getStorageLowBytes(File path){
		return mNative.getStorageLowBytes(path);
	}
	//存储空间用尽的字节数阈值
	public long   getStorageFullBytes(File path){
		return mNative.getStorageFullBytes(path);
	}

}
