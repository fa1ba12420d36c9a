/*
 * Stand-in for the platform's tethering service ("tethering", ITetheringConnector), which
 * Robolectric lacks. It is given the tetherable Wi-Fi patterns, reports them to each registered
 * callback, answers start and stop with its result, and records the types it was asked for.
 */
package com.evrebex.adapter.android.stubs;

import android.net.IIntResultListener;
import android.net.ITetheringConnector;
import android.net.ITetheringEventCallback;
import android.net.TetherStatesParcel;
import android.net.TetheringCallbackStartedParcel;
import android.net.TetheringConfigurationParcel;
import android.net.TetheringInterface;
import android.net.TetheringManager;
import android.net.TetheringRequestParcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

public class TetheringServiceStub {
	private final String[] mWifiRegexs;
	/** What start and stop answer; set a TETHER_ERROR_ code to make them fail. */
	public int result = TetheringManager.TETHER_ERROR_NO_ERROR;
	public final List<Integer> started = new ArrayList<>();
	public final List<Integer> stopped = new ArrayList<>();

	private TetheringServiceStub(String[] wifiRegexs) {
		mWifiRegexs = wifiRegexs;
	}

	/** Registers a new stand-in with the given tetherable Wi-Fi patterns as "tethering". */
	public static TetheringServiceStub register(String... wifiRegexs) {
		TetheringServiceStub service = new TetheringServiceStub(wifiRegexs);
		ShadowServiceManager.addBinderService("tethering", ITetheringConnector.class,
				ReflectionHelpers.createDelegatingProxy(ITetheringConnector.class, service));
		return service;
	}

	public void registerTetheringEventCallback(ITetheringEventCallback callback, String callerPkg)
			throws RemoteException {
		TetheringCallbackStartedParcel parcel = new TetheringCallbackStartedParcel();
		parcel.config = new TetheringConfigurationParcel();
		parcel.config.tetherableUsbRegexs = new String[0];
		parcel.config.tetherableWifiRegexs = mWifiRegexs;
		parcel.config.tetherableBluetoothRegexs = new String[0];
		parcel.states = new TetherStatesParcel();
		parcel.states.availableList = new TetheringInterface[0];
		parcel.states.tetheredList = new TetheringInterface[0];
		parcel.states.localOnlyList = new TetheringInterface[0];
		parcel.states.erroredIfaceList = new TetheringInterface[0];
		parcel.states.lastErrorList = new int[0];
		parcel.tetheredClients = new ArrayList<>();
		// Answers once, immediately and with empty states; the platform goes on to report later
		// tethering changes, which this never does.
		callback.onCallbackStarted(parcel);
	}

	public void startTethering(TetheringRequestParcel request, String callerPkg, String callingAttributionTag,
			IIntResultListener listener) throws RemoteException {
		started.add(request.tetheringType);
		// Only records and answers; no interface is tethered and no registered callback hears
		// about it.
		listener.onResult(result);
	}

	public void stopTethering(int type, String callerPkg, String callingAttributionTag,
			IIntResultListener listener) throws RemoteException {
		stopped.add(type);
		listener.onResult(result);
	}
}
