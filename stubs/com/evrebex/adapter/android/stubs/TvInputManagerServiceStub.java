/*
 * Stand-in for the platform's TV input service ("tv_input", ITvInputManager), which Robolectric
 * lacks: it keeps the blocked ratings, the parental-controls switch and the rating systems it was
 * given, hands out input hardware for a device id and records what is released.
 */
package com.evrebex.adapter.android.stubs;

import android.content.Context;
import android.media.tv.ITvInputHardware;
import android.media.tv.ITvInputHardwareCallback;
import android.media.tv.ITvInputManager;
import android.media.tv.TvContentRatingSystemInfo;
import android.media.tv.TvInputInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

public class TvInputManagerServiceStub {
	private final List<TvContentRatingSystemInfo> mRatingSystems;
	public final List<String> blockedRatings = new ArrayList<>();
	public boolean parentalControlsEnabled;
	/** Input hardware handed out, by device id, until it is released. */
	public final Map<Integer, ITvInputHardware> hardware = new HashMap<>();
	public final Map<Integer, TvInputInfo> hardwareInfo = new HashMap<>();
	public final Map<Integer, ITvInputHardwareCallback> hardwareCallbacks = new HashMap<>();

	private TvInputManagerServiceStub(TvContentRatingSystemInfo[] ratingSystems) {
		mRatingSystems = Arrays.asList(ratingSystems);
	}

	public static TvInputManagerServiceStub register(TvContentRatingSystemInfo... ratingSystems) {
		TvInputManagerServiceStub service = new TvInputManagerServiceStub(ratingSystems);
		ShadowServiceManager.addBinderService(Context.TV_INPUT_SERVICE, ITvInputManager.class,
				ReflectionHelpers.createDelegatingProxy(ITvInputManager.class, service));
		return service;
	}

	public List<TvInputInfo> getTvInputList(int userId) {
		// Always empty here; the platform lists the installed inputs.
		return new ArrayList<>();
	}

	public List<TvContentRatingSystemInfo> getTvContentRatingSystemList(int userId) {
		return mRatingSystems;
	}

	public boolean isParentalControlsEnabled(int userId) {
		return parentalControlsEnabled;
	}

	public void setParentalControlsEnabled(boolean enabled, int userId) {
		parentalControlsEnabled = enabled;
	}

	public List<String> getBlockedRatings(int userId) {
		return new ArrayList<>(blockedRatings);
	}

	public void addBlockedRating(String rating, int userId) {
		if (!blockedRatings.contains(rating)) {
			blockedRatings.add(rating);
		}
	}

	public void removeBlockedRating(String rating, int userId) {
		blockedRatings.remove(rating);
	}

	public ITvInputHardware acquireTvInputHardware(int deviceId, ITvInputHardwareCallback callback, TvInputInfo info,
			int userId, String tvInputSessionId, int priorityHint) {
		// Every call on this hardware answers 0, false or null and does nothing, unlike real input
		// hardware.
		ITvInputHardware acquired = ReflectionHelpers.createDelegatingProxy(ITvInputHardware.class, new Object());
		hardware.put(deviceId, acquired);
		hardwareInfo.put(deviceId, info);
		hardwareCallbacks.put(deviceId, callback);
		return acquired;
	}

	public void releaseTvInputHardware(int deviceId, ITvInputHardware released, int userId) {
		if (hardware.get(deviceId) == released) {
			hardware.remove(deviceId);
		}
	}
}
