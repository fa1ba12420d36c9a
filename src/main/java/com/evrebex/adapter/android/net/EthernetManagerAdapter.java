/*
 * Wraps the platform EthernetManager and ConnectivityManager so callers can read and change the IP
 * setup of the first available Ethernet interface as byte arrays. Each writer reads the stored
 * IpConfiguration for mInterfaceName, changes its StaticIpConfiguration, writes it back, and
 * returns true only when it wrote something. getIpInfo is the shared read path. In DHCP mode it
 * gathers live values from the Ethernet link, the Java network interfaces and the net.dns system
 * properties; in static mode it reads the stored static configuration. The constructor must
 * resolve mInterfaceName first, because every configuration call is keyed by it.
 */
package com.evrebex.adapter.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.EthernetManager;
import android.net.IEthernetManager;
import android.net.IpConfiguration;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.net.StaticIpConfiguration;
import android.os.IBinder;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.util.Log;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class EthernetManagerAdapter implements IEthernetAdapter{

	private EthernetManager mEthernetManager;
	private NetworkConfiguration mConfiguration;
	private static final String TAG = EthernetManagerAdapter.class.getSimpleName();
	private static final boolean LOGD = true;
	public static final String ETHERNET_STATE_CHANGED_ACTION = "android.net.ethernet.ETHERNET_STATE_CHANGE";
	public static final String NETWORK_STATE_CHANGED_ACTION = "android.net.ethernet.STATE_CHANGE";   
	public static final int TYPE_NONE	 = - 1;	
	private ConnectivityManager mConnectivityManager;
	/**
	 * Holds the first name from getAvailableInterfaces, or an empty string when there is none;
	 * getInterfaceName sets it, and every getConfiguration and setConfiguration call uses it as
	 * its key.
	 */
	private String mInterfaceName;

	public EthernetManagerAdapter(Context context){
		IBinder b = ServiceManager.getService(Context.ETHERNET_SERVICE);
		mEthernetManager =  new EthernetManager(null, IEthernetManager.Stub.asInterface(b));
		// The factory returns an EthernetConfig for TYPE_ETHERNET, which is why the cast in the
		// following load call holds.
		mConfiguration = NetworkConfigurationFactory.createNetworkConfiguration(context,NetworkConfigurationFactory.TYPE_ETHERNET);
		mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		((EthernetConfig)mConfiguration).load();
		// Runs after both managers exist. Its result is ignored, so on a device with no interface
		// construction still finishes, with an empty name.
		getInterfaceName();
	}
	/**
	 * Takes index 0 of the available interfaces. When the array is empty it clears the name and
	 * returns false.
	 */
	public boolean getInterfaceName(){
		String[] ifaces = mEthernetManager.getAvailableInterfaces();
		if(ifaces.length > 0){
			mInterfaceName = ifaces[0];
			return true;
		}
		else{
			mInterfaceName = "";
			return false;
		}
	}

	@Override
	public boolean isDhcp() {
		IpConfiguration config = mEthernetManager.getConfiguration(mInterfaceName);
		return config.getIpAssignment() == IpConfiguration.IpAssignment.DHCP;
	}

	/**
	 * Returns false without writing when the current mode already matches. Turning DHCP off reads
	 * getIpInfo while still in DHCP mode, so the live leased values become the new static
	 * configuration through setIpInfo. Turning DHCP on only changes the assignment and leaves the
	 * stored static fields in place.
	 */
	@Override
	public boolean enableDhcp(boolean dhcp) {
		if(LOGD)Log.d(TAG,"enableDhcp --> "+dhcp);
		if(isDhcp()!=dhcp){
			if(dhcp){
				IpConfiguration info = mEthernetManager.getConfiguration(mInterfaceName);
				info.setIpAssignment(IpConfiguration.IpAssignment.DHCP);
				mEthernetManager.setConfiguration(mInterfaceName, info);
			}
			else{
				IpInfo info = getIpInfo();
				return setIpInfo(info);
			}
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * Returns false in DHCP mode and when the bytes equal the current static address. The new
	 * LinkAddress keeps the prefix length derived from the current netmask, so only the host
	 * address changes. A conversion failure returns false before anything is written.
	 */
	@Override
	public boolean setIpAdress(byte[] ipAddress) {
		if(isDhcp()){
			return false;
		}
		if(LOGD)Log.d(TAG,"setIpAdress "+ NetworkUtils.byte2string(ipAddress));
		IpInfo info = getIpInfo();
		if(!Arrays.equals(info.ipAddress, ipAddress)){
			IpConfiguration config = mEthernetManager.getConfiguration(mInterfaceName);
			StaticIpConfiguration staticIpConfiguration = config.getStaticIpConfiguration();
			try {
				staticIpConfiguration.ipAddress = new LinkAddress(NetworkUtils.numericToInetAddress(ipAddress),
						NetworkUtils.strToPrefixLength(info.netmask));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			config.setStaticIpConfiguration(staticIpConfiguration);
			mEthernetManager.setConfiguration(mInterfaceName, config);
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * Uses the same guards and write-back as setIpAdress but replaces only the stored gateway.
	 */
	@Override
	public boolean setGateway(byte[] gateway) {
		if(isDhcp()){
			return false;
		}
		if(LOGD)Log.d(TAG,"setGateway "+ NetworkUtils.byte2string(gateway));
		IpInfo info = getIpInfo();
		if(!Arrays.equals(info.gateway, gateway)){
			IpConfiguration config = mEthernetManager.getConfiguration(mInterfaceName);
			StaticIpConfiguration staticIpConfiguration = config.getStaticIpConfiguration();
			try {
				staticIpConfiguration.gateway = NetworkUtils.numericToInetAddress(gateway);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			config.setStaticIpConfiguration(staticIpConfiguration);
			mEthernetManager.setConfiguration(mInterfaceName, config);
			return true;
		}
		else{
			return false;
		}
}

	/**
	 * Rebuilds the LinkAddress from the current static address, using a prefix length taken from
	 * the new mask bytes.
	 */
	@Override
	public boolean setNetmask(byte[] netmask) {
		if(isDhcp()){
			return false;
		}
		if(LOGD)Log.d(TAG,"setNetmask "+ NetworkUtils.byte2string(netmask));
		IpInfo info = getIpInfo();
		if(!Arrays.equals(info.netmask, netmask)){
			IpConfiguration config = mEthernetManager.getConfiguration(mInterfaceName);
			StaticIpConfiguration staticIpConfiguration = config.getStaticIpConfiguration();
			try {
				staticIpConfiguration.ipAddress = new LinkAddress(NetworkUtils.numericToInetAddress(info.ipAddress),
						NetworkUtils.strToPrefixLength(netmask));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			config.setStaticIpConfiguration(staticIpConfiguration);
			mEthernetManager.setConfiguration(mInterfaceName, config);
			return true;
		}
		else{
			return false;
		}
}

	/**
	 * Updates the stored DNS list in place, index by index, and writes only if something changed.
	 * For example, stored [a, b, c] and input [a, d] keep a, replace b with d, then the trim loop
	 * removes c, giving [a, d] and true. A null or empty input is rejected rather than clearing
	 * the list.
	 */
	@Override
	public boolean setDns(List<byte[]> dns) {
		if(isDhcp()){
			return false;
		}
		if(null == dns || dns.size() == 0){
			return false;
		}
		IpConfiguration config = mEthernetManager.getConfiguration(mInterfaceName);
		StaticIpConfiguration staticIpConfiguration = config.getStaticIpConfiguration();
		boolean changed = false;
		for(int i =0;i<dns.size();i++){
			if(LOGD)Log.d(TAG,"setDns dns" + (i+1)+" = "+ NetworkUtils.byte2string(dns.get(i)));
			InetAddress address = NetworkUtils.numericToInetAddress(dns.get(i));
			if(staticIpConfiguration.dnsServers.size()<=i){
				staticIpConfiguration.dnsServers.add(address);
				changed = true;
			}
			else if(!staticIpConfiguration.dnsServers.get(i).equals(address)){
				staticIpConfiguration.dnsServers.set(i, address);
				changed = true;
			}
		}
		while(staticIpConfiguration.dnsServers.size()>dns.size()){
			staticIpConfiguration.dnsServers.remove(dns.size());
			changed = true;
		}
		if(!changed){
			return false;
		}

		mEthernetManager.setConfiguration(mInterfaceName, config);
		return true;
	}				

	/**
	 * Builds a new static configuration from every field of info and forces STATIC assignment,
	 * which is why enableDhcp uses it to switch out of DHCP. It writes even when nothing differs.
	 * A conversion failure returns false before the stored configuration is touched.
	 */
	@Override
	public boolean setIpInfo(IpInfo info) {
		StaticIpConfiguration staticIpConfiguration = new StaticIpConfiguration();
		try {
			staticIpConfiguration.ipAddress = new LinkAddress(NetworkUtils.numericToInetAddress(info.ipAddress),
					NetworkUtils.strToPrefixLength(info.netmask));
			staticIpConfiguration.gateway = NetworkUtils.numericToInetAddress(info.gateway);
			staticIpConfiguration.dnsServers.clear();
			for(byte[] dns : info.dns){
				staticIpConfiguration.dnsServers.add(NetworkUtils.numericToInetAddress(dns));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		IpConfiguration config = mEthernetManager.getConfiguration(mInterfaceName);
		config.setIpAssignment(IpConfiguration.IpAssignment.STATIC);
		config.setStaticIpConfiguration(staticIpConfiguration);
		mEthernetManager.setConfiguration(mInterfaceName, config);
		return true;
	}

	/**
	 * Synchronized, so concurrent callers build their snapshots one at a time.
	 */
	@Override
	public synchronized IpInfo getIpInfo() {
		IpInfo info = new IpInfo();
		if(isDhcp()){
			Log.d("getIpInfo","enter Dhcp this is new system adapter!!!");
			
			info.ipAddress = NetworkUtils.string2byte(getEthernetIpAddress());
			Log.d("getIpInfo","ipAddress = "+getEthernetIpAddress());

			info.netmask = NetworkUtils.string2byte(getNetMask());
			Log.d("getIpInfo","netmask = "+getNetMask());

		    String gw = getRoute();
		    if(null == gw){
		        info.gateway = NetworkUtils.string2byte(getGateWay());
		    }else{
		        info.gateway = gw.equals("::") || gw.length() < 8 ? NetworkUtils.string2byte(getGateWay()) : NetworkUtils.string2byte(gw);
		    }
			Log.d("getIpInfo","gateway = "+NetworkUtils.byte2string(info.gateway));           
 
			// Always adds three DNS entries, one per net.dnsN property, even when a property is
			// unset.
			info.dns = new ArrayList<byte[]>(3);
			info.dns.add(NetworkUtils.string2byte(SystemProperties.get("net.dns1",null)));
			info.dns.add(NetworkUtils.string2byte(SystemProperties.get("net.dns2",null)));
			info.dns.add(NetworkUtils.string2byte(SystemProperties.get("net.dns3",null)));
		}
		else{
			if(LOGD)Log.d("getIpInfo","enter StaticIpConfiguration");
			// Static mode reads the stored configuration directly and rebuilds the netmask from
			// the prefix length.
			IpConfiguration config = mEthernetManager.getConfiguration(mInterfaceName);
			StaticIpConfiguration staticIpConfiguration = config.getStaticIpConfiguration();
			info.ipAddress = staticIpConfiguration.ipAddress.getAddress().getAddress();
			if(LOGD)Log.d("getIpInfo","ipAddress = "+NetworkUtils.byte2string(info.ipAddress));
			info.gateway = staticIpConfiguration.gateway.getAddress();
			if(LOGD)Log.d("getIpInfo","gateway = "+NetworkUtils.byte2string(info.gateway));
			info.netmask = NetworkUtils.string2byte(NetworkUtils.prefixLengthToStr(staticIpConfiguration.ipAddress.getNetworkPrefixLength()));
			if(LOGD)Log.d("getIpInfo","netmask = "+NetworkUtils.byte2string(info.netmask));
			info.dns = new ArrayList<byte[]>(staticIpConfiguration.dnsServers.size());
			for(InetAddress dns : staticIpConfiguration.dnsServers){
				info.dns.add(dns.getAddress());
			}
		}
		return info;
	}

	@Override
	public void enableNetwork(boolean enable) {
		mEthernetManager.setEthernetEnabled(enable);
	}

	/**
	 * Always returns TYPE_NONE (-1) without querying anything.
	 */
	@Override
	public int getNetworkState() {
		return TYPE_NONE;
	}

	/**
	 * Scans every Java network interface, not just Ethernet, skipping loopback addresses and any
	 * whose text has a colon after its first character. The loop never breaks, so the last
	 * qualifying address supplies the mask. Exceptions are swallowed, and the method returns null
	 * when nothing qualified.
	 */
	public String getNetMask() {
		List<InterfaceAddress> addresses = null;
		Enumeration<NetworkInterface> en = null;
		String maskAddress = null;
		try {
			en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				addresses = intf.getInterfaceAddresses();
				for (InterfaceAddress l : addresses) {
					InetAddress inetAddress = l.getAddress();
					if (!inetAddress.isLoopbackAddress()) {
						String hostAddress = inetAddress.getHostAddress();
						if (hostAddress.indexOf(":") > 0) {
							continue;
						}
						maskAddress = calcMaskByPrefixLength(l.getNetworkPrefixLength());
						if (maskAddress == null) {
							maskAddress = "";
							continue;
						}
					}
				}
			}
		} catch (Exception e) {

		}
		return maskAddress;
	}
	public String getRoute() {
		LinkProperties linkProperties;
		boolean gotAddress = false;
		StringBuilder sb = new StringBuilder();
		Network network = getFirstEthernet();
		if (network == null) {
			return null;
		}
		linkProperties = mConnectivityManager.getLinkProperties(network);
		if (linkProperties != null) {
			List<RouteInfo> route = linkProperties.getRoutes();
			for (RouteInfo routeInfo : route) {
				sb.append(routeInfo.getGateway().getHostAddress());
				if (sb.toString().equals("0.0.0.0")) {
					sb.delete(0, sb.length());
					continue;
				} else {
					gotAddress = true;
					break;
				}
			}
		}
		if (gotAddress) {
			return sb.toString();
		} else {
			return "0.0.0.0";
		}
	}

	/**
	 * Picks the first network, in getAllNetworks order, whose NetworkInfo reports TYPE_ETHERNET;
	 * every link query in this class depends on this choice.
	 */
	private Network getFirstEthernet() {
		Network[] networks = mConnectivityManager.getAllNetworks();
		for (Network network : networks) {
			NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(network);
			if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
				return network;
			}
		}
		return null;
	}

	/**
	 * Joins, with newlines, each link address whose text contains a dot. Returns null when there
	 * is no Ethernet network or no such address.
	 */
	public String getEthernetIpAddress() {
		Network network = getFirstEthernet();
		if (network == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		LinkProperties linkProperties = mConnectivityManager.getLinkProperties(network);
		boolean gotAddress = false;
		if (linkProperties != null) {
			Iterator<LinkAddress> iterator = linkProperties.getLinkAddresses().iterator();
			while (iterator.hasNext()) {
				LinkAddress linkAddress = iterator.next();
				if (linkAddress.getAddress().getHostAddress().contains(".")) {
					if (gotAddress) {
						sb.append("\n");
					}
					sb.append(linkAddress.getAddress().getHostAddress());
					gotAddress = true;
				}
			}
		}
		if (gotAddress) {
			return sb.toString();
		} else {
			return null;
		}
	}

	/**
	 * Maps prefix lengths 1 to 32 to dotted form, e.g. 20 gives 255.255.240.0. Any other value, 0
	 * included, gives an empty string.
	 */
	public String getMask(int maskBit) {
		if (maskBit == 1) {
			return "128.0.0.0";
		} else if (maskBit == 2) {
			return "192.0.0.0";
		} else if (maskBit == 3) {
			return "224.0.0.0";
		} else if (maskBit == 4) {
			return "240.0.0.0";
		} else if (maskBit == 5) {
			return "248.0.0.0";
		} else if (maskBit == 6) {
			return "252.0.0.0";
		} else if (maskBit == 7) {
			return "254.0.0.0";
		} else if (maskBit == 8) {
			return "255.0.0.0";
		} else if (maskBit == 9) {
			return "255.128.0.0";
		} else if (maskBit == 10) {
			return "255.192.0.0";
		} else if (maskBit == 11) {
			return "255.224.0.0";
		} else if (maskBit == 12) {
			return "255.240.0.0";
		} else if (maskBit == 13) {
			return "255.248.0.0";
		} else if (maskBit == 14) {
			return "255.252.0.0";
		} else if (maskBit == 15) {
			return "255.254.0.0";
		} else if (maskBit == 16) {
			return "255.255.0.0";
		} else if (maskBit == 17) {
			return "255.255.128.0";
		} else if (maskBit == 18) {
			return "255.255.192.0";
		} else if (maskBit == 19) {
			return "255.255.224.0";
		} else if (maskBit == 20) {
			return "255.255.240.0";
		} else if (maskBit == 21) {
			return "255.255.248.0";
		} else if (maskBit == 22) {
			return "255.255.252.0";
		} else if (maskBit == 23) {
			return "255.255.254.0";
		} else if (maskBit == 24) {
			return "255.255.255.0";
		} else if (maskBit == 25) {
			return "255.255.255.128";
		} else if (maskBit == 26) {
			return "255.255.255.192";
		} else if (maskBit == 27) {
			return "255.255.255.224";
		} else if (maskBit == 28) {
			return "255.255.255.240";
		} else if (maskBit == 29) {
			return "255.255.255.248";
		} else if (maskBit == 30) {
			return "255.255.255.252";
		} else if (maskBit == 31) {
			return "255.255.255.254";
		} else if (maskBit == 32) {
			return "255.255.255.255";
		} else {
			return "";
		}
	}


	public String calcSubnetAddress(String ip, String mask) {
		if (ip == null || mask == null) {
			Log.d(TAG, "calcSubnetAddress ip == null || mask == null");
			return null;
		}
		String result = "";
		try {
			InetAddress ipAddress = InetAddress.getByName(ip);
			InetAddress maskAddress = InetAddress.getByName(mask);
			byte[] ipRaw = ipAddress.getAddress();
			byte[] maskRaw = maskAddress.getAddress();
			int[] resultRaw = new int[ipRaw.length];
			for (int i = 0; i < resultRaw.length; i++) {
				resultRaw[i] = ipRaw[i] & maskRaw[i] & 0xFF;
			}

			result = result + resultRaw[0];
			for (int i = 1; i < resultRaw.length; i++) {
				result = result + "." + resultRaw[i];
			}
		} catch (UnknownHostException e) {
			result = "0.0.0.0";
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Shifts an all-ones int left by 32 - length and splits it into bytes, most significant first.
	 * For length 20 the shift is 12, giving 0xFFFFF000, so the parts are 255, 255, 240, 0 and the
	 * result is 255.255.240.0.
	 */
	public static String calcMaskByPrefixLength(int length) {
		int mask = 0xffffffff << (32 - length);
		int partsNum = 4;
		int bitsOfPart = 8;
		int[] maskParts = new int[partsNum];
		int selector = 0x000000ff;
		for (int i = 0; i < maskParts.length; i++) {
			int pos = maskParts.length - 1 - i;
			maskParts[pos] = (mask >> (i * bitsOfPart)) & selector;
		}

		String result = "";
		result = result + maskParts[0];
		for (int i = 1; i < maskParts.length; i++) {
			result = result + "." + maskParts[i];
		}
		return result;
	}
	
	/**
	 * Runs one pass per non-loopback address without a colon, on any interface, and each pass
	 * re-reads the Ethernet routes. From the route list's string form it keeps the first
	 * space-separated token of the text that starts two characters after the last '>' and stops
	 * before the final character. If there is no '>' and no earlier value, it falls back to
	 * calcSubnetAddress of the Ethernet IP and netmask. Exceptions are swallowed, and the method
	 * returns whatever value it had so far.
	 */
	public String getGateWay() {
		List<InterfaceAddress> addresses = null;
		Enumeration<NetworkInterface> en = null;
		String gatewayAddress = null;
		try {
			en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				addresses = intf.getInterfaceAddresses();
				for (InterfaceAddress l : addresses) {
					InetAddress inetAddress = l.getAddress();
					if (!inetAddress.isLoopbackAddress()) {
						String hostAddress = inetAddress.getHostAddress();
						if (hostAddress.indexOf(":") > 0) {
							continue;
						}
						String routes = mConnectivityManager.getLinkProperties(getFirstEthernet()).getRoutes().toString();
						if (routes.contains(">")) {
							gatewayAddress = routes.substring(routes.lastIndexOf('>') + 2, routes.length() - 1);
							String[] gatewayAddressArray = gatewayAddress.split(" ");
							if (gatewayAddressArray.length > 0) {
								gatewayAddress = gatewayAddressArray[0];
							}
						}
						if (gatewayAddress == null) {
							gatewayAddress = calcSubnetAddress(getEthernetIpAddress(), getNetMask());
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return gatewayAddress;
	}
}
