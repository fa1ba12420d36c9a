/*
 * Forwards mute and volume queries and changes for a given stream type to AudioManager. The
 * manager is looked up once in the constructor, after the system-UID check has passed.
 */
package com.evrebex.adapter.android.media;

import android.content.Context;
import android.media.AudioManager;

import com.evrebex.adapter.android.os.SecurityUtils;

import junit.framework.Assert;

public class AudioManagerAdapter {
   private AudioManager mAudioManager;
   public AudioManagerAdapter(Context context) {
        Assert.assertTrue("Adapter only avaliable for system app.", SecurityUtils.isSystemUid(context));
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
   
   public boolean isStreamMute(int streamType) {
       return mAudioManager.isStreamMute(streamType);
   }
   
   public void setStreamMute(int streamType, boolean state) {
       mAudioManager.setStreamMute(streamType, state);
   }
   
   /**
    * index and flags pass through unchanged. Their valid ranges and meanings are defined by
    * AudioManager.
    */
   public void setStreamVolume(int streamType, int index, int flags) {
       mAudioManager.setStreamVolume(streamType, index, flags);
   }
   
   public int getStreamVolume(int streamType) {
	   return mAudioManager.getStreamVolume(streamType);
   }
}
