/*
 * Holds one address set as raw byte arrays, defaulting to four zero bytes, plus a DNS list. toDhcp
 * packs each field through byte2int. dns1 and dns2 take the first two DNS entries, or IP_NONE_INT
 * when the list is null or too short.
 */
package com.evrebex.adapter.android.net;

import android.net.DhcpInfo;

import java.util.ArrayList;
import java.util.List;

public class IpInfo {

	public static final byte[] IP_NONE_BYTE = new byte[]{0,0,0,0};
	public static final String IP_NONE_STR = "0.0.0.0";
	public static final int IP_NONE_INT = 0;
	public byte[] ipAddress = IP_NONE_BYTE;
	public byte[] gateway = IP_NONE_BYTE;
	public byte[] netmask = IP_NONE_BYTE;
	public List<byte[]> dns = new ArrayList<byte[]>();
	
	public DhcpInfo toDhcp(){
		DhcpInfo info = new DhcpInfo();
		info.ipAddress = NetworkUtils.byte2int(ipAddress);
		info.gateway = NetworkUtils.byte2int(gateway);
		info.netmask = NetworkUtils.byte2int(netmask);
		info.dns1 = null != dns && dns.size() > 0 ? NetworkUtils.byte2int(dns.get(0)) : IP_NONE_INT;
		info.dns2 = null != dns && dns.size() > 1 ? NetworkUtils.byte2int(dns.get(1)) : IP_NONE_INT;
		return info;
		
	}
}
