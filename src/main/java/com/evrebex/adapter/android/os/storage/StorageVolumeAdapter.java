/*
 * Wraps one platform StorageVolume and forwards its path, type, size, ownership and state queries
 * to it. getStorageId and getMtpReserveSpace do not reach the wrapped volume and return 0.
 * Equality, hashing and the text form all come from the wrapped volume, so two adapters over equal
 * volumes act as one key.
 */
package com.evrebex.adapter.android.os.storage;

import android.content.Context;
import android.os.UserHandle;
import android.os.storage.StorageVolume;

import com.android.internal.util.IndentingPrintWriter;

import java.io.CharArrayWriter;
import java.io.File;

public class StorageVolumeAdapter {
	private StorageVolume mNative;
	public static final String EXTRA_STORAGE_VOLUME=StorageVolume.EXTRA_STORAGE_VOLUME;
	public StorageVolumeAdapter(StorageVolume source){
		mNative=source;
	}

	public String getPath(){
		return mNative.getPath();
	}

	public File getPathFile(){
		return mNative.getPathFile();
	}

	public String getDescription(Context context){
		return mNative.getDescription(context);
	}

	public boolean isPrimary(){
		return mNative.isPrimary();
	}

	public boolean isRemovable(){
		return mNative.isRemovable();
	}

	public boolean isEmulated(){
		return mNative.isEmulated();
	}
	//无法取得此方法
	public int getStorageId(){
		return 0;
	}
	//无法取得此方法
	public int getMtpReserveSpace(){
		return 0;
	}

	public boolean allowMassStorage(){
		return mNative.allowMassStorage();
	}

	public long getMaxFileSize(){
		return mNative.getMaxFileSize();
	}

	public UserHandle getOwner(){
		return mNative.getOwner();
	}

	public String getUuid(){
		return mNative.getUuid();
	}

	public int getFatVolumeId(){
		return mNative.getFatVolumeId();
	}

	public String getUserLabel(){
		return mNative.getUserLabel();
	}

	public String getState(){
		return mNative.getState();
	}

	@Override
	public boolean equals(Object obj) {
		// An adapter never equals a bare StorageVolume or any other type; hashCode below delegates
		// the same way, so equal adapters hash alike.
		if(obj instanceof StorageVolumeAdapter){
			StorageVolumeAdapter volume = (StorageVolumeAdapter) obj;
			return mNative.equals(volume.mNative);
		}
		return false;
	}

	@Override
	public int hashCode() {	
		return mNative.hashCode();
	}
	
	@Override
	public String toString() {
		// Renders through dump with a four-space indent and an 80-column wrap width, collected in
		// memory.
		CharArrayWriter writer = new CharArrayWriter();
		dump(new IndentingPrintWriter(writer, "    ", 80));
		return writer.toString();
	}

	public void dump(IndentingPrintWriter pw) {
		mNative.dump(pw);
	}
}
