/*
 * Holds and persists the IP configuration of one Ethernet interface as a NetworkConfiguration of
 * the Ethernet type. The constructor picks the interface once. load() fetches its configuration,
 * and setIpConfiguration() or fromParcelable() can replace it. save() writes whatever is held back
 * under the same interface name. The held IpConfiguration is the only mutable state, and
 * getIpConfiguration() and toParcelable() return that same object.
 */
package com.evrebex.adapter.android.net;

import android.content.Context;
import android.net.EthernetManager;
import android.net.IEthernetManager;
import android.net.IpConfiguration;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.ServiceManager;

/**
 * The IP configuration of the first Ethernet interface the platform EthernetManager reports, or of
 * "" when there is none.
 */
public class EthernetConfig implements NetworkConfiguration {

	private EthernetManager mEthernetManager;
	private String mInterfaceName;
	/**
	 * Null until load(), setIpConfiguration() or fromParcelable() runs, so calling save() before
	 * any of them hands null to setConfiguration().
	 */
	private IpConfiguration mIpConfiguration;

	/**
	 * The EthernetManager is built from the service binder with a null context, as
	 * EthernetManagerAdapter builds its own.
	 */
	public EthernetConfig(Context context) {
		IBinder b = ServiceManager.getService(Context.ETHERNET_SERVICE);
		mEthernetManager = new EthernetManager(null, IEthernetManager.Stub.asInterface(b));
		String[] ifaces = mEthernetManager.getAvailableInterfaces();
		// Only the first reported interface is used, and every later platform call passes this
		// same name unchanged.
		mInterfaceName = ifaces.length > 0 ? ifaces[0] : "";
	}

	/**
	 * Reads the interface's current IpConfiguration from the platform.
	 */
	public void load() {
		mIpConfiguration = mEthernetManager.getConfiguration(mInterfaceName);
	}

	@Override
	public void setIpConfiguration(IpConfiguration ipConfiguration) {
		mIpConfiguration = ipConfiguration;
	}

	@Override
	public IpConfiguration getIpConfiguration() {
		return mIpConfiguration;
	}

	/**
	 * Writes the held IpConfiguration to the interface. A null listener is allowed.
	 */
	@Override
	public void save(WifiManager.ActionListener actionListener) {
		mEthernetManager.setConfiguration(mInterfaceName, mIpConfiguration);
		if (null != actionListener) {
			// onSuccess() is reported as soon as setConfiguration() returns; this method never
			// calls onFailure().
			actionListener.onSuccess();
		}
	}

	@Override
	public String getPrintableName() {
		return mInterfaceName;
	}

	@Override
	public Parcelable toParcelable() {
		return mIpConfiguration;
	}

	@Override
	public void fromParcelable(Parcelable parcelable) {
		mIpConfiguration = (IpConfiguration) parcelable;
	}

	@Override
	public int getNetworkType() {
		return NetworkConfigurationFactory.TYPE_ETHERNET;
	}
}
