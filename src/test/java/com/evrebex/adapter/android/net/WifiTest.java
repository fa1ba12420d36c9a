/*
 * Exercises WifiManagerAdapter against a Wi-Fi service stub and the shadowed WifiManager. setUp
 * registers the stub with the soft AP disabled and builds the adapter on the app's WifiManager.
 * Action results reach heard through the shared listener. Many results are delivered on loopers,
 * so tests call idleAllLoopers() before asserting on heard. setDhcpInfo() publishes a fixed
 * DhcpInfo, which getIpInfo() reports for the connected network and for the soft AP.
 */
package com.evrebex.adapter.android.net;

import static com.evrebex.adapter.android.Fixtures.ipInfo;
import static com.evrebex.adapter.android.Fixtures.systemApp;
import static com.evrebex.adapter.android.Fixtures.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.*;
import android.net.IpConfiguration.IpAssignment;
import android.net.wifi.*;
import android.os.*;

import com.evrebex.adapter.android.stubs.*;

import java.net.InetAddress;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WifiTest {
	private Application app;
	private WifiServiceStub service;
	private WifiManager wifi;
	private WifiManagerAdapter adapter;
	private final List<String> heard = new ArrayList<>();

	@Before
	public void setUp() {
		app = systemApp();
		service = WifiServiceStub.register(WifiManager.WIFI_AP_STATE_DISABLED);
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		adapter = new WifiManagerAdapter(app, wifi);
	}

	private final WifiManagerAdapter.ActionListener listener = new WifiManagerAdapter.ActionListener() {
		public void onSuccess() { heard.add("success"); }
		public void onFailure(int reason) { heard.add("failure " + reason); }
	};

	/**
	 * Every known looper is idled, not just the main one, so results posted to any looper are
	 * delivered.
	 */
	private static void idleAllLoopers() {
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
	}

	/**
	 * Tests pass -1 for a network the service does not yet know. The SSID is wrapped in double
	 * quotes, the form WifiConfiguration uses for plain-text SSIDs.
	 */
	private static WifiConfiguration network(int id, IpAssignment assignment) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"tv" + id + "\"";
		config.networkId = id;
		config.setIpAssignment(assignment);
		return config;
	}

	private void setDhcpInfo() {
		shadowOf(wifi).setDhcpInfo(ipInfo("192.168.43.5", "255.255.255.0", "192.168.43.1", "8.8.8.8", "1.1.1.1").toDhcp());
	}

	@Test
	public void networkActionsReportTheServiceAnswer() {
		adapter.connect(network(-1, IpAssignment.DHCP), listener);
		int known = wifi.addNetwork(network(-1, IpAssignment.DHCP));
		wifi.enableNetwork(known, false);
		adapter.connect(known, listener);
		adapter.disable(known, listener);
		adapter.disable(99, listener);
		adapter.save(network(-1, IpAssignment.DHCP), listener);
		idleAllLoopers();
		// The saved map is keyed by network id, and its single entry is the one save() just added.
		int saved = service.saved.keySet().iterator().next();
		adapter.forget(saved, listener);
		idleAllLoopers();
		adapter.forget(saved, listener);
		adapter.forget(saved, null);
		idleAllLoopers();
		// In order, the results are: connect to a new network, connect to a known id, disable it,
		// disable unknown id 99 with ERROR, and save. Then the first forget succeeds and the
		// second fails with FAILURE_INVALID_ARGS. The third forget has a null listener and adds
		// nothing.
		assertEquals(Arrays.asList("success", "success", "success", "failure " + WifiManagerAdapter.ERROR, "success",
				"success", "failure " + WifiManager.ActionListener.FAILURE_INVALID_ARGS), heard);
		assertTrue(service.saved.isEmpty());
	}

	@Test
	public void wpsIsAnsweredWithErrorOnThisPlatform() {
		List<Integer> failures = new ArrayList<>();
		adapter.startWps(new WpsInfo(), new WifiManagerAdapter.WpsListener() {
			public void onStartSuccess(String pin) { }
			public void onCompletion() { }
			public void onFailure(int reason) { failures.add(reason); }
		});
		adapter.cancelWps(listener);
		idleAllLoopers();
		assertEquals(Arrays.asList(WifiManagerAdapter.ERROR), failures);
		// Both WPS start and cancel report failure with WifiManagerAdapter.ERROR to their
		// listeners.
		assertEquals(Arrays.asList("failure " + WifiManagerAdapter.ERROR), heard);
	}

	@Test
	public void ipInfoOfOneNetwork() throws Exception {
		setDhcpInfo();
		shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setNetworkId(5).build());
		assertTrue(adapter.isDhcp(network(5, IpAssignment.UNASSIGNED)));
		// isDhcp(config) answers true for UNASSIGNED as well as DHCP, and false for STATIC.
		assertFalse(adapter.isDhcp(network(5, IpAssignment.STATIC)));
		String dhcp = "192.168.43.5 255.255.255.0 192.168.43.1 8.8.8.8 1.1.1.1";
		assertEquals(dhcp, text(adapter.getIpInfo(network(5, IpAssignment.DHCP))));
		assertEquals(dhcp, text(adapter.getIpInfo()));
		// For a DHCP network whose id matches the connection info, all three getIpInfo() overloads
		// report the published DhcpInfo.
		assertEquals(dhcp, text(adapter.getIpInfo(app)));
		String empty = "0.0.0.0 0.0.0.0 0.0.0.0";
		assertEquals(empty, text(adapter.getIpInfo(network(6, IpAssignment.DHCP))));
		// A network other than the connected one, or one with no id, gets all zeros and no DNS.
		assertEquals(empty, text(adapter.getIpInfo(network(-1, IpAssignment.DHCP))));

		WifiConfiguration fixed = network(6, IpAssignment.STATIC);
		StaticIpConfiguration settings = new StaticIpConfiguration();
		settings.ipAddress = new LinkAddress("10.0.0.9/16");
		settings.gateway = InetAddress.getByName("10.0.0.1");
		for (String dns : new String[]{"10.0.0.2", "10.0.0.3", "10.0.0.4"}) {
			settings.dnsServers.add(InetAddress.getByName(dns));
		}
		fixed.setStaticIpConfiguration(settings);
		assertEquals("10.0.0.9 255.255.0.0 10.0.0.1 10.0.0.2 10.0.0.3 10.0.0.4", text(adapter.getIpInfo(fixed)));
	}

	@Test
	public void saveAndConnectWithStaticOrDhcpSettings() throws Exception {
		adapter.saveStatic(network(-1, IpAssignment.DHCP), ipInfo("10.0.0.9", "255.255.255.0", "10.0.0.1", "10.0.0.2"), listener);
		adapter.saveNonStatic(network(7, IpAssignment.STATIC), listener);
		WifiConfiguration connected = network(8, IpAssignment.DHCP);
		adapter.connectStatic(connected, ipInfo("10.0.1.9", "255.255.0.0", "10.0.1.1", "10.0.1.2", "10.0.1.3"), listener);
		idleAllLoopers();
		assertEquals(Arrays.asList("success", "success", "success"), heard);

		// The stub stores the new network from saveStatic() under id 0, with STATIC assignment and
		// the given values.
		assertEquals(IpAssignment.STATIC, service.saved.get(0).getIpAssignment());
		assertEquals("10.0.0.9 255.255.255.0 10.0.0.1 10.0.0.2", text(adapter.getIpInfo(service.saved.get(0))));
		assertEquals(IpAssignment.DHCP, service.saved.get(7).getIpAssignment());
		assertEquals(IpConfiguration.ProxySettings.NONE, service.saved.get(7).getProxySettings());
		// saveNonStatic() turns a STATIC network into DHCP with no proxy and drops its static
		// settings.
		assertNull(service.saved.get(7).getStaticIpConfiguration());

		// connectStatic() leaves the given values on the caller's own configuration object, which
		// getIpInfo() reads back.
		assertEquals("10.0.1.9 255.255.0.0 10.0.1.1 10.0.1.2 10.0.1.3", text(adapter.getIpInfo(connected)));
	}

	@Test
	public void softApIpSettings() {
		setDhcpInfo();
		adapter.setWifiApConfiguration(new WifiConfiguration());
		// The no-argument isDhcp() reads false for a fresh soft-AP configuration, unlike
		// isDhcp(config) for UNASSIGNED above.
		assertFalse(adapter.isDhcp());
		assertTrue(adapter.enableDhcp(true));
		assertFalse(adapter.enableDhcp(true));
		assertEquals(IpAssignment.DHCP, wifi.getWifiApConfiguration().getIpAssignment());
		assertFalse(adapter.setIpAdress(NetworkUtils.string2byte("10.0.0.9")));
		// With DHCP on, both the single setters and setIpInfo() are refused.
		assertFalse(adapter.setIpInfo(ipInfo("10.0.0.9", "255.255.255.0", "10.0.0.1", "10.0.0.2")));

		assertTrue(adapter.enableDhcp(false));
		IpInfo noDns = new IpInfo();
		noDns.dns = null;
		// setIpInfo() refuses an IpInfo whose DNS list is null.
		assertFalse(adapter.setIpInfo(noDns));
		assertTrue(adapter.setIpInfo(ipInfo("10.0.0.9", "255.255.255.0", "10.0.0.1", "10.0.0.2", "10.0.0.4")));
		// Each setter takes the other fields from getIpInfo(), the DhcpInfo values.
		assertTrue(adapter.setNetmask(NetworkUtils.string2byte("255.255.0.0")));
		assertTrue(adapter.setIpAdress(NetworkUtils.string2byte("10.0.0.8")));
		assertTrue(adapter.setGateway(NetworkUtils.string2byte("10.0.0.254")));
		assertTrue(adapter.setDns(Arrays.asList(NetworkUtils.string2byte("10.0.0.3"))));
		assertFalse(adapter.setDns(null));
		StaticIpConfiguration ap = wifi.getWifiApConfiguration().getStaticIpConfiguration();
		assertEquals(IpAssignment.STATIC, wifi.getWifiApConfiguration().getIpAssignment());
		assertEquals("10.0.0.8/24", ap.ipAddress.toString());
		assertEquals("10.0.0.254", ap.gateway.getHostAddress());
		assertEquals("[/10.0.0.3]", ap.dnsServers.toString());
		assertFalse(adapter.setIpAdress(NetworkUtils.string2byte("192.168.43.5")));
	}

	@Test
	public void wifiSwitchAndSoftApState() {
		adapter.enableNetwork(false);
		assertFalse(wifi.isWifiEnabled());
		adapter.enableNetwork(true);
		assertTrue(wifi.isWifiEnabled());
		// enableNetwork() switches Wi-Fi itself, while getNetworkState() reports the soft-AP
		// state, which is disabled as the stub was registered.
		assertEquals(WifiManagerAdapter.WIFI_AP_STATE_DISABLED, adapter.getNetworkState());
		assertFalse(adapter.isWifiApEnabled());
		WifiConfiguration ap = network(3, IpAssignment.DHCP);
		assertTrue(adapter.setWifiApConfiguration(ap));
		assertEquals(ap.SSID, wifi.getWifiApConfiguration().SSID);
		assertTrue(adapter.setWifiApEnabled(ap, true));
		assertEquals(WifiManagerAdapter.WIFI_AP_STATE_ENABLED, adapter.getWifiApState());
		assertTrue(adapter.isWifiApEnabled());
		// The stub receives the very configuration object that was passed to setWifiApEnabled().
		assertSame(ap, service.apConfig);
		assertTrue(adapter.setWifiApEnabled(ap, false));
		assertEquals(WifiManagerAdapter.WIFI_AP_STATE_DISABLED, adapter.getWifiApState());
	}

	@Test
	public void tetheringReachesTheTetheringService() {
		TetheringServiceStub tethering = TetheringServiceStub.register("wlan\\d", "ap\\d");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		assertArrayEquals(new String[]{"wlan\\d", "ap\\d"}, adapter.getTetherableWifiRegexs(cm));
		WifiManagerAdapter.OnStartTetheringCallback callback = new WifiManagerAdapter.OnStartTetheringCallback() {
			public void onTetheringStarted() { heard.add("started"); }
			public void onTetheringFailed() { heard.add("failed"); }
		};
		Handler handler = new Handler(Looper.getMainLooper());
		adapter.startTethering(cm, WifiManagerAdapter.TETHERING_WIFI, false, callback, handler);
		// Changing result after the first start makes only the second start fail, so once the
		// loopers run the callbacks arrive as started, then failed.
		tethering.result = TetheringManager.TETHER_ERROR_INTERNAL_ERROR;
		adapter.startTethering(cm, WifiManagerAdapter.TETHERING_WIFI, false, callback, handler);
		adapter.stopTethering(cm, WifiManagerAdapter.TETHERING_USB);
		idleAllLoopers();
		assertEquals(Arrays.asList("started", "failed"), heard);
		assertEquals(Arrays.asList(0, 0), tethering.started);
		// The stub records tethering types: TETHERING_WIFI arrives as 0 for both starts, and
		// TETHERING_USB arrives as 1 for the stop.
		assertEquals(Arrays.asList(1), tethering.stopped);
	}

	@Test
	public void proxySettingsAndHandshakeStates() {
		WifiConfiguration config = new WifiConfiguration();
		for (WifiManagerAdapter.ProxySettings proxy : WifiManagerAdapter.ProxySettings.values()) {
			adapter.setProxySettings(config, proxy);
			// Each adapter ProxySettings value maps to the platform constant with the same name.
			assertSame(IpConfiguration.ProxySettings.valueOf(proxy.name()), config.getProxySettings());
		}
		assertTrue(WifiManagerAdapter.isHandshakeState(SupplicantState.ASSOCIATING));
		assertFalse(WifiManagerAdapter.isHandshakeState(SupplicantState.COMPLETED));
	}
}
