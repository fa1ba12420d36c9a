package com.evrebex.adapter.android.os;

import android.content.Context;
import android.os.PowerManager;

public class PowerManagerAdapter {
	private static final String TAG=PowerManagerAdapter.class.getSimpleName();
	public static final int GO_TO_SLEEP_REASON_APPLICATION = 0;//手动提起休眠
	
	
	PowerManager mNative;
	public PowerManagerAdapter(Context context){
		mNative=(PowerManager) context.getSystemService(Context.POWER_SERVICE);
	}
	/**
	 * 以应用请求的原因（reason 0）休眠。
	 * @param time :The time when the request to go to sleep was issued, in the {@link SystemClock#uptimeMillis()} time base. This timestamp may be used to correct for delays between the time the request was issued and when it was received.
	 */
	public void goToSleep(long time){
		// Flags 0 sets no sleep flags.
		mNative.goToSleep(time,GO_TO_SLEEP_REASON_APPLICATION,0);
	}
	/**
	 * 以电源键的原因（reason 4）休眠。
	 * @param time
	 */
	public void goToSleepReasonPowerButton(long time){
		mNative.goToSleep(time,PowerManager.GO_TO_SLEEP_REASON_POWER_BUTTON,0);
	}
	
	/**
	 * The reason and flags values are not checked here and reach PowerManager.goToSleep as given.
	 */
	public void goToSleep(long time, int reason, int flags){
		mNative.goToSleep(time,reason,flags);
	}
	
}
