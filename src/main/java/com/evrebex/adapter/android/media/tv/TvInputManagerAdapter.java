/*
 * Holds the TvInputManager obtained from the context and forwards calls to it. These cover
 * parental-control settings, blocked content ratings, the rating-system list, and acquiring and
 * releasing TV input hardware. The constructor does no system-UID check.
 */
package com.evrebex.adapter.android.media.tv;

import android.content.Context;
import android.media.tv.TvContentRating;
import android.media.tv.TvContentRatingSystemInfo;
import android.media.tv.TvInputInfo;
import android.media.tv.TvInputManager;

import java.util.List;

public class TvInputManagerAdapter {

	TvInputManager manager;

	public TvInputManagerAdapter(Context context) {
		manager = (TvInputManager) context.getSystemService(Context.TV_INPUT_SERVICE);
	}

	public List<TvContentRatingSystemInfo> getTvContentRatingSystemList() {
		return manager.getTvContentRatingSystemList();
	}

	public void setParentalControlsEnabled(boolean enabled) {
		manager.setParentalControlsEnabled(enabled);
	}

	public void removeBlockedRating(TvContentRating rating) {
		manager.removeBlockedRating(rating);
	}

	public List<TvContentRating> getBlockedRatings() {
		return manager.getBlockedRatings();
	}

	public void addBlockedRating(TvContentRating rating) {
		manager.addBlockedRating(rating);
	}

	public void releaseTvInputHardware(int deviceId,
			TvInputManager.Hardware hardware) {
		manager.releaseTvInputHardware(deviceId, hardware);
	}

	public TvInputManager.Hardware acquireTvInputHardware(int deviceId,
			TvInputManager.HardwareCallback callback, TvInputInfo info) {
		// The argument order differs from the manager's: callback comes before info here and is
		// swapped when forwarded.
		return manager.acquireTvInputHardware(deviceId, info, callback);
	}
}
