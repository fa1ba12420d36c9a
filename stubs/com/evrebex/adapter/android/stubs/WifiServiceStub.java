/*
 * Stand-in for the platform's Wi-Fi service ("wifi", IWifiManager), for the calls that Robolectric's
 * WifiManager leaves to the binder: it keeps the networks saved to it and the soft-AP state it was
 * given, starts and stops the soft AP, keeping the configuration it was started with, and answers
 * success, or failure with a reason for a network it does not hold.
 */
package com.evrebex.adapter.android.stubs;

import android.content.Context;
import android.net.wifi.IActionListener;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.RemoteException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

public class WifiServiceStub {
	/** The saved networks by network id. */
	public final Map<Integer, WifiConfiguration> saved = new LinkedHashMap<>();
	/** The soft-AP state, one of WifiManager's WIFI_AP_STATE_ values. */
	public int apState;
	/** The configuration the soft AP was last started with. */
	public WifiConfiguration apConfig;
	private int mNextNetworkId;

	/** Registers a new stand-in in the given soft-AP state as the "wifi" service. */
	public static WifiServiceStub register(int apState) {
		WifiServiceStub service = new WifiServiceStub();
		service.apState = apState;
		ShadowServiceManager.addBinderService(Context.WIFI_SERVICE, IWifiManager.class,
				ReflectionHelpers.createDelegatingProxy(IWifiManager.class, service));
		return service;
	}

	/** Keeps a copy; a network that has no id yet gets the next one. */
	public void save(WifiConfiguration config, IActionListener listener, String packageName)
			throws RemoteException {
		WifiConfiguration copy = new WifiConfiguration(config);
		if (copy.networkId == WifiConfiguration.INVALID_NETWORK_ID) {
			copy.networkId = mNextNetworkId++;
		}
		saved.put(copy.networkId, copy);
		// Always succeeds, with no permission or validity check on the network.
		listener.onSuccess();
	}

	public void forget(int netId, IActionListener listener) throws RemoteException {
		if (saved.remove(netId) != null) {
			listener.onSuccess();
		} else {
			listener.onFailure(WifiManager.ActionListener.FAILURE_INVALID_ARGS);
		}
	}

	public boolean startSoftAp(WifiConfiguration config, String packageName) {
		apConfig = config;
		// The platform passes through WIFI_AP_STATE_ENABLING and broadcasts each change; here the
		// state jumps straight to enabled and nothing is broadcast.
		apState = WifiManager.WIFI_AP_STATE_ENABLED;
		return true;
	}

	public boolean stopSoftAp() {
		// Likewise goes straight to disabled, skipping WIFI_AP_STATE_DISABLING.
		apState = WifiManager.WIFI_AP_STATE_DISABLED;
		return true;
	}

	public int getWifiApEnabledState() {
		return apState;
	}
}
