/*
 * Stand-in for the platform's Ethernet service ("ethernet", IEthernetManager), which Robolectric
 * lacks. It is given the interface names, keeps an IpConfiguration per interface (a new interface
 * starts on DHCP), stores what setConfiguration writes and records the enabled state.
 */
package com.evrebex.adapter.android.stubs;

import android.content.Context;
import android.net.IEthernetManager;
import android.net.IpConfiguration;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

public class EthernetServiceStub {
	private final Map<String, IpConfiguration> mConfigurations = new LinkedHashMap<>();
	/** The last state setEthernetEnabled was given, or null before any call. */
	public Boolean enabled;

	/** Registers a new stand-in holding the given interfaces as the "ethernet" service. */
	public static EthernetServiceStub register(String... interfaces) {
		EthernetServiceStub service = new EthernetServiceStub();
		for (String iface : interfaces) {
			IpConfiguration config = new IpConfiguration();
			config.setIpAssignment(IpConfiguration.IpAssignment.DHCP);
			service.mConfigurations.put(iface, config);
		}
		ShadowServiceManager.addBinderService(Context.ETHERNET_SERVICE, IEthernetManager.class,
				ReflectionHelpers.createDelegatingProxy(IEthernetManager.class, service));
		return service;
	}

	public String[] getAvailableInterfaces() {
		return mConfigurations.keySet().toArray(new String[0]);
	}

	/** A copy, as a binder call would hand out; null for an unknown interface. */
	public IpConfiguration getConfiguration(String iface) {
		IpConfiguration config = mConfigurations.get(iface);
		return config == null ? null : new IpConfiguration(config);
	}

	public void setConfiguration(String iface, IpConfiguration config) {
		if (mConfigurations.containsKey(iface)) {
			mConfigurations.put(iface, new IpConfiguration(config));
		}
	}

	public void setEthernetEnabled(boolean enable) {
		// Only records the value; no interface is brought up or down, as the platform would do.
		enabled = enable;
	}
}
