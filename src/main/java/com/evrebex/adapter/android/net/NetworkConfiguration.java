/*
 * Declares a network setting that holds an IpConfiguration. It can be saved with an ActionListener
 * callback, converted to and from a Parcelable, and reports its type and a printable name.
 */
package com.evrebex.adapter.android.net;

import android.net.IpConfiguration;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

public interface NetworkConfiguration {
	
	public void setIpConfiguration(IpConfiguration ipConfiguration);
	public IpConfiguration getIpConfiguration();
	public void save(WifiManager.ActionListener actionListener);
	public String getPrintableName();
	public Parcelable toParcelable();
	public void fromParcelable(Parcelable parcelable);
	public int getNetworkType();
}
