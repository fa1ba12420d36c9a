/*
 * Declares the Ethernet control methods: read or switch DHCP, change single static fields or a
 * whole IpInfo, read current addressing, toggle the interface, and read a state code.
 */
package com.evrebex.adapter.android.net;

import java.util.List;

public interface IEthernetAdapter {
	
	public boolean isDhcp();
	public boolean enableDhcp(boolean dhcp);
	public boolean setIpAdress(byte[] ipAddress);
	public boolean setGateway(byte[] gateway);
	@Deprecated
	public boolean setNetmask(byte[] netmask);
	public boolean setDns(List<byte[]> dns);
	public boolean setIpInfo(IpInfo info);
	public IpInfo getIpInfo();
	public void enableNetwork(boolean enable);
	public int getNetworkState();
}
