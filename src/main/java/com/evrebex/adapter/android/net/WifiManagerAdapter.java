/*
 * Wraps a platform WifiManager, and for tethering a caller-supplied ConnectivityManager, behind
 * the IEthernetAdapter calls plus extra Wi-Fi helpers. Asynchronous operations (connect, save,
 * forget, disable, WPS, tethering) wrap the adapter's own listener interfaces in the framework
 * callbacks and pass results and reason codes through unchanged. IP settings are read either from
 * the DhcpInfo of the current link or from a configuration's StaticIpConfiguration. They are
 * written back either to the configuration returned by getWifiApConfiguration or to a passed
 * WifiConfiguration that is then saved or connected. Nothing is cached: every getter queries the
 * manager again, so the WifiManager given to the constructor is the only state the calls depend
 * on.
 */
package com.evrebex.adapter.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.IpConfiguration;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WifiManagerAdapter implements IEthernetAdapter {
	private final static String TAG = WifiManagerAdapter.class.getSimpleName();
	
	private Context mContext = null;
	/**
	 * Every operation in this class goes through this manager, so it must be non-null before any
	 * method other than the static helpers is called.
	 */
	private WifiManager mWifiManager = null;

	/**
	 * Broadcast intent action indicating that the configured networks changed.
	 * This can be as a result of adding/updating/deleting a network.
	 */
	public static final String CONFIGURED_NETWORKS_CHANGED_ACTION =
			"android.net.wifi.CONFIGURED_NETWORKS_CHANGE";
	/**
	 * getIpInfo(WifiConfiguration) tests networkId < 0 rather than comparing with this value, so
	 * any negative id is handled the same way.
	 */
	public static final int INVALID_NETWORK_ID = -1;
	/**
	 * Failure reason code for a single network request action failure due to an
	 * internal error
	 */
	public static final int ERROR                       = 0;
	/**
	 * Failure reason code when an action has already been initiated and in progress
	 */
	public static final int IN_PROGRESS                 = 1;
	/**
	 * Failure reason code when an action is being initiated and is still
	 * in queue awaiting execution
	 */
	public static final int BUSY                        = 2;
	// Wi-Fi framework network disabled reason codes
	public static final int DISABLED_UNKNOWN_REASON             = 9;
	public static final int DISABLED_DNS_FAILURE                = 5;
	public static final int DISABLED_DHCP_FAILURE               = 4;
	public static final int DISABLED_AUTH_FAILURE               = 3;
	public static final int DISABLED_ASSOCIATION_REJECT         = 2;

	// Tethering types
	public static final int TETHERING_WIFI   = 0;
	public static final int TETHERING_USB    = 1;
	public static final int TETHERING_BLUETOOTH = 2;
	
    private static final boolean LOGD = true;
    
    /**
     * Broadcast intent action indicating that the link configuration
     * changed on wifi.
     */
    public static final String LINK_CONFIGURATION_CHANGED_ACTION =
        "android.net.wifi.LINK_CONFIGURATION_CHANGED";
	
	/**
	 * Each constant carries the matching IpConfiguration.ProxySettings value, so callers can
	 * choose a proxy mode without touching the framework enum; setProxySettings reads the wrapped
	 * value.
	 */
	public static enum ProxySettings {
		/** No proxy is in use */
		NONE(IpConfiguration.ProxySettings.NONE),
		/** Use statically configured proxy. */
        STATIC(IpConfiguration.ProxySettings.STATIC),
        /** Proxy settings status is unassigned. */
        UNASSIGNED(IpConfiguration.ProxySettings.UNASSIGNED),
        /** Proxy auto config is in use */
        PAC(IpConfiguration.ProxySettings.PAC);
		/**
		 * Set once per constant by the enum constructor and read only by setProxySettings.
		 */
		private IpConfiguration.ProxySettings mProxy;
		ProxySettings(IpConfiguration.ProxySettings proxy) {
			mProxy = proxy;
		}
	}
	
	/** Interface for callback invocation on an action */
	public interface ActionListener {
		/** The operation succeeded */
		void onSuccess();
		/**
		 * The operation failed
		 * @param reason The reason for failure could be one of
		 * {@link #ERROR}, {@link #IN_PROGRESS} or
		 * {@link #BUSY}
		 */
		void onFailure(int reason);
	}
	
	public interface WpsListener {
		/** WPS start succeded */
		void onStartSuccess(String pin);
		/** WPS completed */
		void onCompletion();
		/**
		 * WPS start is a failure
		 * @param reason The reason for failure could be one of
		 * {@link #ERROR} or {@link #IN_PROGRESS}
		 */
		void onFailure(int reason);
	}
	
	public interface OnStartTetheringCallback {
		/** Tethering started successfully */
		void onTetheringStarted();
		/**
		 * Tethering has failed
		 */
		void onTetheringFailed();
	}
	
	public WifiManagerAdapter(Context context, WifiManager manager) {
		mContext = context;
		mWifiManager = manager;
	}
	
	/**
	 * Connect to a network with the given configuration.
	 */
	public void connect(android.net.wifi.WifiConfiguration config, final ActionListener listener) {
		// The framework callback is always registered, even when listener is null; the null checks
		// only decide whether the result is forwarded, and the reason code is handed on untouched.
		mWifiManager.connect(config, new android.net.wifi.WifiManager.ActionListener() {
			
			@Override
			public void onSuccess() {
				if (null != listener) {
					listener.onSuccess();
				}
			}
			
			@Override
			public void onFailure(int reason) {
				if (null != listener) {
					listener.onFailure(reason);
				}
			}
		});
	}
	
	/**
	 * Connect to a network with the given networkId.
	 *
	 * @param netId the ID of the desired network.
	 * @param listener for callbacks on success or failure.
	 */
	public void connect(final int netId, final ActionListener listener) {
		// Same forwarding as the configuration overload, but the network is identified by an id
		// that is already saved.
		mWifiManager.connect(netId, new android.net.wifi.WifiManager.ActionListener() {
			
			@Override
			public void onSuccess() {
				if (null != listener) {
					listener.onSuccess();
				}
			}
			
			@Override
			public void onFailure(int reason) {
				if (null != listener) {
					listener.onFailure(reason);
				}
			}
		});
	}
	
	/**
	 * Save the given network to the list of configured networks.
	 *
	 * @param config the network to be added or updated
	 * @param listener for callbacks on success or failure.
	 */
	public void save(android.net.wifi.WifiConfiguration config, final ActionListener listener) {
		// Adds the network when it is new and updates it otherwise; the result is forwarded to the
		// optional listener exactly as the framework reports it.
		mWifiManager.save(config, new android.net.wifi.WifiManager.ActionListener() {
			@Override
			public void onSuccess() {
				if (null != listener) {
					listener.onSuccess();
				}
			}

			@Override
			public void onFailure(int reason) {
				if (null != listener) {
					listener.onFailure(reason);
				}
			}
		});
	}
	
	/**
	 * Delete the network with the given networkId from the list of configured networks.
	 *
	 * @param netId the network Id of the network in the list of configured networks
	 * to be removed.
	 * @param listener for callbacks on success or failure.
	 */
	public void forget(final int netId, final ActionListener listener) {
		// Removal is asynchronous; until onSuccess arrives, the network may still appear in the
		// configured list.
		mWifiManager.forget(netId, new android.net.wifi.WifiManager.ActionListener() {
			@Override
			public void onSuccess() {
				if (null != listener) {
					listener.onSuccess();
				}
			}

			@Override
			public void onFailure(int reason) {
				if (null != listener) {
					listener.onFailure(reason);
				}
			}
		});
	}
	
	/**
	 * Disable a configured network.
	 *
	 * @param netId the ID of the configured network
	 * @param listener for callbacks on success or failure.
	 */
	public void disable(final int netId, final ActionListener listener) {
		// Only the enabled state changes; the saved configuration itself is kept.
		mWifiManager.disable(netId, new android.net.wifi.WifiManager.ActionListener() {
			@Override
			public void onSuccess() {
				if (null != listener) {
					listener.onSuccess();
				}
			}

			@Override
			public void onFailure(int reason) {
				if (null != listener) {
					listener.onFailure(reason);
				}
			}
		});
	}
	
	/**
	 * Start Wi-Fi Protected Setup
	 * @param config WPS configuration
	 * @param listener for callbacks on success or failure. Can be null.
	 */
	public void startWps(android.net.wifi.WpsInfo config, final WpsListener listener) {
		// The three framework events map one-to-one: onStarted becomes onStartSuccess with the
		// PIN, onSucceeded becomes onCompletion, and onFailed becomes onFailure with the same
		// reason.
		mWifiManager.startWps(config, new android.net.wifi.WifiManager.WpsCallback() {
			@Override
			public void onStarted(String pin) {
				if (null != listener) {
					listener.onStartSuccess(pin);
				}
			}

			@Override
			public void onSucceeded() {
				if (null != listener) {
					listener.onCompletion();
				}
			}

			@Override
			public void onFailed(int reason) {
				if (null != listener) {
					listener.onFailure(reason);
				}
			}
		});
	}
	
	/**
	 * Cancel any ongoing Wi-Fi Protected Setup
	 * @param listener for callbacks on success or failure. Can be null.
	 */
	public void cancelWps(final ActionListener listener) {
		// Only success and failure are forwarded, because ActionListener has no counterpart for a
		// started event.
		mWifiManager.cancelWps(new android.net.wifi.WifiManager.WpsCallback() {
			
			public void onSucceeded() {
				if (null != listener) {
					listener.onSuccess();
				}
			}
			
			// Left empty because a cancel request has no PIN to report.
			public void onStarted(String pin) {/*nothing*/}
			
			public void onFailed(int reason) {
				if (null != listener) {
					listener.onFailure(reason);
				}
			}
		});
	}
	
	/**
	 * Get a reference to WifiService handler.
	 *
	 * @return Messenger pointing to the WifiService handler
	 */
	//无法取得此方法
	public Messenger getWifiServiceMessenger() {
		// Android 15's WifiManager has no service messenger, so callers always get null here.
		return null;
	}
	
	/**
	 * Static pass-through so callers can test a supplicant state without holding an adapter
	 * instance.
	 */
	public static boolean isHandshakeState(SupplicantState state) {
        return SupplicantState.isHandshakeState(state);
    }

	@Override
	public boolean isDhcp() {
		// Reads the configuration from getWifiApConfiguration on each call and returns true only
		// for DHCP; UNASSIGNED counts as not DHCP here, unlike in the overload below.
		return mWifiManager.getWifiApConfiguration().getIpAssignment() == android.net.IpConfiguration.IpAssignment.DHCP;
	}
	
	/**
     * WifiConfiguration != WifiInfo != DhcpInfo(WifiManager.getDhcpInfo())
     */
    public boolean isDhcp(android.net.wifi.WifiConfiguration config) {
    	// A configuration with no IP assignment yet is treated as dynamic, so callers show it as
    	// DHCP instead of reading an empty static configuration.
    	if (config.getIpAssignment() == android.net.IpConfiguration.IpAssignment.UNASSIGNED) {
    		return true;
    	} else {
    		return config.getIpAssignment() == android.net.IpConfiguration.IpAssignment.DHCP;
    	}
    }
	
	@Override
	public boolean enableDhcp(boolean enable) {
		Log.d(TAG, "enableDhcp --> " + enable);
		// Writes only when the mode must change and returns whether it wrote; for example,
		// enable=true while already on DHCP returns false and leaves the configuration untouched.
		if (isDhcp() != enable) {
			android.net.wifi.WifiConfiguration config = mWifiManager.getWifiApConfiguration();
			config.setIpAssignment(enable ? android.net.IpConfiguration.IpAssignment.DHCP : android.net.IpConfiguration.IpAssignment.STATIC);
			mWifiManager.setWifiApConfiguration(config);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean setIpAdress(byte[] ipAddress) {
		// Static fields are only edited outside DHCP mode; under DHCP the call returns false and
		// writes nothing.
		if (isDhcp()) {
			return false;
		}
		Log.d(TAG, "setIpAdress " + NetworkUtils.byte2string(ipAddress));
		IpInfo info = getIpInfo();
		// Arrays.equals compares contents, so a new array with the same four bytes counts as
		// unchanged and returns false without writing. The current value comes from the DhcpInfo
		// read by getIpInfo().
		if (!Arrays.equals(info.ipAddress, ipAddress)) {
			android.net.wifi.WifiConfiguration config = mWifiManager.getWifiApConfiguration();
			android.net.StaticIpConfiguration staticIpConfiguration = config.getStaticIpConfiguration();
			try {
				// The prefix length is rebuilt from the current netmask, so only the address part
				// of the LinkAddress changes.
				staticIpConfiguration.ipAddress = new android.net.LinkAddress(NetworkUtils.numericToInetAddress(ipAddress), NetworkUtils.strToPrefixLength(info.netmask));
			} catch (Exception e) {
				// On a conversion error the method returns before setWifiApConfiguration, so the
				// stored configuration is left as it was.
				e.printStackTrace();
				return false;
			}
			// The edited object must be put back on the configuration and the configuration handed
			// to the manager; changing staticIpConfiguration alone persists nothing.
			config.setStaticIpConfiguration(staticIpConfiguration);
			mWifiManager.setWifiApConfiguration(config);
			return true;
		}
		return false;
	}

	@Override
	public boolean setGateway(byte[] gateway) {
		if (isDhcp()) {
			return false;
		}
		Log.d(TAG, "setGateway " + NetworkUtils.byte2string(gateway));
		IpInfo info = getIpInfo();
		// Same rules as setIpAdress: returns false under DHCP, for an identical gateway, or on a
		// conversion error, and true only after writing.
		if (!Arrays.equals(info.gateway, gateway)) {
			android.net.wifi.WifiConfiguration config = mWifiManager.getWifiApConfiguration();
			android.net.StaticIpConfiguration staticIpConfiguration = config.getStaticIpConfiguration();
			try {
				staticIpConfiguration.gateway = NetworkUtils.numericToInetAddress(gateway);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			config.setStaticIpConfiguration(staticIpConfiguration);
			mWifiManager.setWifiApConfiguration(config);
			return true;
		}
		return false;
	}

	@Override
	public boolean setNetmask(byte[] netmask) {
		if (isDhcp()) {
			return false;
		}
		Log.d(TAG, "setNetmask " + NetworkUtils.byte2string(netmask));
		IpInfo info = getIpInfo();
		if (!Arrays.equals(info.netmask, netmask)) {
			android.net.wifi.WifiConfiguration config = mWifiManager.getWifiApConfiguration();
			android.net.StaticIpConfiguration staticIpConfiguration = config.getStaticIpConfiguration();
			try {
				// A netmask lives inside the LinkAddress as a prefix length, so the current
				// address is paired with the new mask's prefix length and the whole LinkAddress is
				// replaced.
				staticIpConfiguration.ipAddress = new android.net.LinkAddress(NetworkUtils.numericToInetAddress(info.ipAddress), NetworkUtils.strToPrefixLength(netmask));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			config.setStaticIpConfiguration(staticIpConfiguration);
			mWifiManager.setWifiApConfiguration(config);
			return true;
		}
		return false;
	}

	@Override
	public boolean setDns(List<byte[]> dnsList) {
		if (isDhcp()) {
			return false;
		}
		// A null or empty list is rejected, so DNS servers cannot be cleared through this method.
		if (null == dnsList || dnsList.size() == 0) {
			return false;
		}
		android.net.wifi.WifiConfiguration config = mWifiManager.getWifiApConfiguration();
		android.net.StaticIpConfiguration staticIpConfiguration = config.getStaticIpConfiguration();
		for (int i = 0; i < dnsList.size(); i++) {
			Log.d(TAG, "setDns dns" + (i + 1) + " = " + NetworkUtils.byte2string(dnsList.get(i)));
			// Existing DNS entries are overwritten by index and extra ones are appended. Entries
			// past the end of dnsList are dropped below, so the saved list is exactly dnsList.
			if (staticIpConfiguration.dnsServers.size() <= i) {
				staticIpConfiguration.dnsServers.add(NetworkUtils.numericToInetAddress(dnsList.get(i)));
			} else {
				staticIpConfiguration.dnsServers.set(i, NetworkUtils.numericToInetAddress(dnsList.get(i)));
			}
		}
		// Trims entries past dnsList's length. With saved servers [a, b, c] and dnsList [x, y],
		// the loop above gives [x, y, c] and this removes index 2, leaving [x, y]; with saved [a]
		// and dnsList [x, y], the result is [x, y] and nothing is removed.
		while (staticIpConfiguration.dnsServers.size() > dnsList.size()) {
			staticIpConfiguration.dnsServers.remove(dnsList.size());
		}
		config.setStaticIpConfiguration(staticIpConfiguration);
		mWifiManager.setWifiApConfiguration(config);
		return true;
	}

	@Override
	public boolean setIpInfo(IpInfo info) {
		if (isDhcp()) {
			return false;
		}
		// Builds a fresh static configuration, so address, mask, gateway and DNS are all replaced
		// together. Any conversion exception returns false before the manager is touched, so there
		// are no partial writes.
		android.net.StaticIpConfiguration staticIpConfiguration = new android.net.StaticIpConfiguration();
		try {
			staticIpConfiguration.ipAddress = new android.net.LinkAddress(NetworkUtils.numericToInetAddress(info.ipAddress), NetworkUtils.strToPrefixLength(info.netmask));
			staticIpConfiguration.gateway = NetworkUtils.numericToInetAddress(info.gateway);
			staticIpConfiguration.dnsServers.clear();
			for (byte[] dns : info.dns) {
				staticIpConfiguration.dnsServers.add(NetworkUtils.numericToInetAddress(dns));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		android.net.wifi.WifiConfiguration config = mWifiManager.getWifiApConfiguration();
		// The assignment is set to STATIC explicitly together with the new static data, so the two
		// are stored as one change.
		config.setIpAssignment(android.net.IpConfiguration.IpAssignment.STATIC);
		config.setStaticIpConfiguration(staticIpConfiguration);
		mWifiManager.setWifiApConfiguration(config);
		return true;
	}

	@Override
	public IpInfo getIpInfo() {
		IpInfo ipInfo = new IpInfo();
		// Values come from the DHCP info of the current connection, not from any saved
		// configuration. Two DNS entries are added, dns1 then dns2, whatever their values.
		android.net.DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
		Log.d("getIpInfo", "dhcpInfo ===== " + dhcpInfo);
		ipInfo.ipAddress = NetworkUtils.int2byte(dhcpInfo.ipAddress);
		ipInfo.netmask = NetworkUtils.int2byte(dhcpInfo.netmask);
		ipInfo.gateway = NetworkUtils.int2byte(dhcpInfo.gateway);
		ipInfo.dns.add(NetworkUtils.int2byte(dhcpInfo.dns1));
		ipInfo.dns.add(NetworkUtils.int2byte(dhcpInfo.dns2));
		return ipInfo;
	}
	
	/**
	 * WifiConfiguration != WifiInfo != DhcpInfo(WifiManager.getDhcpInfo())
	 */
	public IpInfo getIpInfo(android.net.wifi.WifiConfiguration config) {
		IpInfo ipInfo = new IpInfo();
		Log.d("getIpInfo", " config networkId: " + config.networkId);
		// A configuration that was never saved has a negative id, so the IpInfo is returned as
		// constructed.
		if (config.networkId < 0) {
			return ipInfo;
		}
		if (isDhcp(config)) {
			android.net.wifi.WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
			// DhcpInfo only describes the link in use, so a DHCP configuration for any other
			// network returns the IpInfo as constructed rather than another network's addresses.
			if (config.networkId != wifiInfo.getNetworkId()) {
				return ipInfo;
			}
			android.net.DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
			Log.d("getIpInfo", "dhcpInfo ===== " + dhcpInfo);
			ipInfo.ipAddress = NetworkUtils.int2byte(dhcpInfo.ipAddress);
			ipInfo.netmask = NetworkUtils.int2byte(dhcpInfo.netmask);
			ipInfo.gateway = NetworkUtils.int2byte(dhcpInfo.gateway);
			ipInfo.dns.add(NetworkUtils.int2byte(dhcpInfo.dns1));
			ipInfo.dns.add(NetworkUtils.int2byte(dhcpInfo.dns2));
		} else {
			android.net.StaticIpConfiguration staticIpConfiguration = config.getStaticIpConfiguration();
			Log.d("getIpInfo", "staticIpConfiguration : " + staticIpConfiguration);
			// The static path reads only the stored StaticIpConfiguration, so it works whether or
			// not this network is connected.
			ipInfo.ipAddress = staticIpConfiguration.ipAddress.getAddress().getAddress();
			ipInfo.gateway = staticIpConfiguration.gateway.getAddress();
			// The mask is not stored directly, so it is regenerated from the LinkAddress prefix
			// length through its text form.
			ipInfo.netmask = NetworkUtils.string2byte(NetworkUtils.prefixLengthToStr(staticIpConfiguration.ipAddress.getNetworkPrefixLength()));
			// The DNS list is replaced rather than appended to, so it holds exactly the configured
			// servers in their stored order.
			ipInfo.dns = new ArrayList<byte[]>(staticIpConfiguration.dnsServers.size());
			for (java.net.InetAddress inetAddress : staticIpConfiguration.dnsServers) {
				ipInfo.dns.add(inetAddress.getAddress());
			}
		}
		return ipInfo;
	}
	
	public IpInfo getIpInfo(Context context) {
		// The context argument is ignored; this is the same as getIpInfo().
		return getIpInfo();
	}
	
	public void saveStatic(android.net.wifi.WifiConfiguration config, IpInfo ipInfo, final ActionListener listener) {
		// Each IPv4 field is sent through getIPv4Address, which returns null instead of throwing
		// when the text cannot be parsed as IPv4.
		android.net.StaticIpConfiguration staticIpConfiguration = new android.net.StaticIpConfiguration();

		InetAddress addr = getIPv4Address(NetworkUtils.byte2string(ipInfo.ipAddress));
		
		Inet4Address netmask = getIPv4Address(NetworkUtils.byte2string(ipInfo.netmask));
		int prefixLength = android.net.NetworkUtils.netmaskIntToPrefixLength(android.net.NetworkUtils.inetAddressToInt(netmask));
		staticIpConfiguration.ipAddress = new android.net.LinkAddress(addr, prefixLength);
		
		staticIpConfiguration.gateway = getIPv4Address(NetworkUtils.byte2string(ipInfo.gateway));
		
		// ipInfo.dns must hold at least one entry, or get(0) throws IndexOutOfBoundsException
		// before anything is saved.
		staticIpConfiguration.dnsServers.add(getIPv4Address(NetworkUtils.byte2string(ipInfo.dns.get(0))));
		
		if (ipInfo.dns.size() > 1) {
			String dns2 = NetworkUtils.byte2string(ipInfo.dns.get(1));
			// A second DNS server is added only when its text form is non-empty.
			if (!TextUtils.isEmpty(dns2)) {
				staticIpConfiguration.dnsServers.add(getIPv4Address(dns2));
			}
		}
		
		// Proxy settings are set to NONE with no proxy info, so saving through this path also
		// replaces any proxy configured on the network.
		android.net.IpConfiguration ipConfiguration = new android.net.IpConfiguration(
				android.net.IpConfiguration.IpAssignment.STATIC,
				android.net.IpConfiguration.ProxySettings.NONE, staticIpConfiguration, null); 

		config.setIpConfiguration(ipConfiguration);
		// The listener is called without a null check here, so callers must pass one.
		mWifiManager.save(config, new android.net.wifi.WifiManager.ActionListener() {
			
			@Override
			public void onSuccess() {
				listener.onSuccess();
			}
			
			@Override
			public void onFailure(int reason) {
				listener.onFailure(reason);
			}
		});
	}
	
	public void saveNonStatic(android.net.wifi.WifiConfiguration config, final ActionListener listener) {
		// Switching to DHCP passes no static configuration, so the stored static addresses are
		// replaced along with the assignment; proxy is reset to NONE as well.
		android.net.IpConfiguration ipConfiguration = new android.net.IpConfiguration(
				android.net.IpConfiguration.IpAssignment.DHCP,
				android.net.IpConfiguration.ProxySettings.NONE, null, null); 

		config.setIpConfiguration(ipConfiguration);
		mWifiManager.save(config, new android.net.wifi.WifiManager.ActionListener() {
			
			@Override
			public void onSuccess() {
				listener.onSuccess();
			}
			
			@Override
			public void onFailure(int reason) {
				listener.onFailure(reason);		
			}
		});
	}
	
	/**
	 * Builds the same static configuration as saveStatic, including the non-empty DNS
	 * precondition, but connects instead of only saving. The listener must again be non-null.
	 */
	public void connectStatic(android.net.wifi.WifiConfiguration config, IpInfo ipInfo, final ActionListener listener) {
		android.net.StaticIpConfiguration staticIpConfiguration = new android.net.StaticIpConfiguration();

		InetAddress addr = getIPv4Address(NetworkUtils.byte2string(ipInfo.ipAddress));
		
		Inet4Address netmask = getIPv4Address(NetworkUtils.byte2string(ipInfo.netmask));
		int prefixLength = android.net.NetworkUtils.netmaskIntToPrefixLength(android.net.NetworkUtils.inetAddressToInt(netmask));
		staticIpConfiguration.ipAddress = new android.net.LinkAddress(addr, prefixLength);
		
		staticIpConfiguration.gateway = getIPv4Address(NetworkUtils.byte2string(ipInfo.gateway));
		
		staticIpConfiguration.dnsServers.add(getIPv4Address(NetworkUtils.byte2string(ipInfo.dns.get(0))));
		
		if (ipInfo.dns.size() > 1) {
			String dns2 = NetworkUtils.byte2string(ipInfo.dns.get(1));
			if (!TextUtils.isEmpty(dns2)) {
				staticIpConfiguration.dnsServers.add(getIPv4Address(dns2));
			}
		}
		
		android.net.IpConfiguration ipConfiguration = new android.net.IpConfiguration(
				android.net.IpConfiguration.IpAssignment.STATIC,
				android.net.IpConfiguration.ProxySettings.NONE, staticIpConfiguration, null); 
	
		config.setIpConfiguration(ipConfiguration);
		mWifiManager.connect(config, new android.net.wifi.WifiManager.ActionListener() {
			@Override
			public void onSuccess() {
				listener.onSuccess();
			}
			
			@Override
			public void onFailure(int reason) {
				listener.onFailure(reason);			
			}
		});
	}
	
	/**
	 * Returns null instead of throwing when the text cannot be parsed, or when it parses to an
	 * address that cannot be cast to Inet4Address, such as an IPv6 literal.
	 */
	private Inet4Address getIPv4Address(String text) {
		try {
			return (Inet4Address) NetworkUtils.numericToInetAddress(text);
		} catch (IllegalArgumentException | ClassCastException e) {
			return null;
		}
	}
	
	public final static String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
	public final static String EXTRA_WIFI_AP_STATE = "wifi_state";
	public final static String EXTRA_PREVIOUS_WIFI_AP_STATE = "previous_wifi_state";
	public final static int    WIFI_AP_STATE_DISABLING = 10;
	public final static int    WIFI_AP_STATE_DISABLED = 11;
	public final static int    WIFI_AP_STATE_ENABLING = 12;
	public final static int    WIFI_AP_STATE_ENABLED = 13;
	public final static int    WIFI_AP_STATE_FAILED = 14;
	public final static String WIFI_SAVED_STATE = "wifi_saved_state";
	
	public boolean setWifiApEnabled(android.net.wifi.WifiConfiguration wifiConfig, boolean enabled) {
		// wifiConfig is used only when starting; stopping ignores it.
		return enabled ? mWifiManager.startSoftAp(wifiConfig) : mWifiManager.stopSoftAp();
	}
	
	@Override
	public void enableNetwork(boolean enable) {
		// Turns the Wi-Fi client on or off, not the access point.
		mWifiManager.setWifiEnabled(enable);
	}
	
	@Override
	public int getNetworkState() {
		// Reports the access-point state, giving the same value as getWifiApState.
		return mWifiManager.getWifiApState();
	}
	
	public boolean isWifiApEnabled() {
		return mWifiManager.isWifiApEnabled();
	}
	
	public int getWifiApState() {
		return mWifiManager.getWifiApState();
	}
	
	public boolean setWifiApConfiguration(android.net.wifi.WifiConfiguration wifiConfig) {
		// Returns the manager's result directly; callers learn of a failed write only through this
		// boolean.
		return mWifiManager.setWifiApConfiguration(wifiConfig);
	}
	
	public String[] getTetherableWifiRegexs(ConnectivityManager connectivityManager) {
		return connectivityManager.getTetherableWifiRegexs();
	}
	
	public void startTethering(ConnectivityManager connectivityManager, int type, boolean showProvisioningUi, final OnStartTetheringCallback callback, Handler handler) {
		// The handler is passed on to ConnectivityManager together with the wrapped callback; a
		// null callback still starts tethering, but the outcome is then not reported.
		connectivityManager.startTethering(type, showProvisioningUi, new ConnectivityManager.OnStartTetheringCallback() {
			@Override
			public void onTetheringStarted() {
				if (null != callback) {
					callback.onTetheringStarted();
				}
			}
			
			@Override
			public void onTetheringFailed() {
				if (null != callback) {
					callback.onTetheringFailed();
				}
			}
		}, handler);
	}
	
	public void stopTethering(ConnectivityManager connectivityManager, int type) {
		// type is passed through unchanged and should be one of the tethering types used to start
		// it.
		connectivityManager.stopTethering(type);
	}
	
	public static final String ACTION_TETHER_STATE_CHANGED   = "android.net.conn.TETHER_STATE_CHANGED";

	public void setProxySettings(android.net.wifi.WifiConfiguration config, ProxySettings proxy) {
		// Only the passed configuration object is changed; nothing is persisted until it is given
		// to save or connect.
		config.setProxySettings(proxy.mProxy);
	}
}
