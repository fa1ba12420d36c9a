/*
 * Tests the Ethernet code: EthernetConfig obtained through NetworkConfigurationFactory, and
 * EthernetManagerAdapter for static settings, DHCP, enabling, and address helpers. Before each
 * test, setUp registers an Ethernet service stub that reports eth0 and eth1. Tests read back what
 * reached that stub with service.getConfiguration(). Tests that need live link data call
 * connectEthernetNetwork(), which publishes an Ethernet network and DNS system properties to the
 * shadows.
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
import android.net.wifi.WifiManager;
import android.os.Parcel;

import com.evrebex.adapter.android.stubs.EthernetServiceStub;

import java.net.InetAddress;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class EthernetTest {
	private Application app;
	private EthernetServiceStub service;

	@Before
	public void setUp() {
		app = systemApp();
		// Interface order matters: eth0 is reported first and is the interface both EthernetConfig
		// and EthernetManagerAdapter act on, while eth1 only shows that nothing else changed.
		service = EthernetServiceStub.register("eth0", "eth1");
	}

	/** A connected Ethernet network at 192.168.1.77/24 routed through 192.168.1.1, and three DNS. */
	private void connectEthernetNetwork() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.Network network = ShadowNetwork.newInstance(42);
		shadowOf(cm).addNetwork(network, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
		LinkProperties properties = new LinkProperties();
		properties.addLinkAddress(new LinkAddress("192.168.1.77/24"));
		properties.addRoute(new RouteInfo(InetAddress.getByName("192.168.1.1")));
		shadowOf(cm).setLinkProperties(network, properties);
		// DNS is published only through these properties, because the LinkProperties above carry
		// just the address and route, yet the adapter reports three DNS servers.
		ShadowSystemProperties.override("net.dns1", "8.8.8.8");
		ShadowSystemProperties.override("net.dns2", "1.1.1.1");
		ShadowSystemProperties.override("net.dns3", "9.9.9.9");
	}

	@Test
	public void networkConfigurationLoadsSavesAndParcelsTheFirstInterface() {
		EthernetConfig config = (EthernetConfig) NetworkConfigurationFactory.createNetworkConfiguration(app,
				NetworkConfigurationFactory.TYPE_ETHERNET);
		config.load();
		assertEquals("eth0", config.getPrintableName());
		assertEquals(NetworkConfigurationFactory.TYPE_ETHERNET, config.getNetworkType());
		IpConfiguration ip = config.getIpConfiguration();
		// A freshly registered interface starts with DHCP assignment.
		assertEquals(IpAssignment.DHCP, ip.getIpAssignment());
		ip.setIpAssignment(IpAssignment.STATIC);
		ip.setStaticIpConfiguration(new StaticIpConfiguration.Builder()
				.setIpAddress(new LinkAddress("192.168.1.10/24")).build());
		config.setIpConfiguration(ip);
		boolean[] succeeded = {false};
		config.save(new WifiManager.ActionListener() {
			public void onSuccess() { succeeded[0] = true; }
			public void onFailure(int reason) { }
		});
		assertTrue(succeeded[0]);
		assertEquals(ip, service.getConfiguration("eth0"));
		// save() wrote the edited configuration to eth0 only, and eth1 keeps its DHCP default.
		assertEquals(IpAssignment.DHCP, service.getConfiguration("eth1").getIpAssignment());

		Parcel parcel = Parcel.obtain();
		config.toParcelable().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		NetworkConfiguration copy = NetworkConfigurationFactory.createNetworkConfiguration(app,
				NetworkConfigurationFactory.TYPE_ETHERNET);
		// The copy is rebuilt with IpConfiguration.CREATOR from the parcel that toParcelable()
		// wrote.
		copy.fromParcelable(IpConfiguration.CREATOR.createFromParcel(parcel));
		assertEquals(ip, copy.getIpConfiguration());
		// The factory returns null for the Wi-Fi type in this call.
		assertNull(NetworkConfigurationFactory.createNetworkConfiguration(app, NetworkConfigurationFactory.TYPE_WIFI));
	}

	@Test
	public void staticSettingsAreWrittenAndReadBackFieldByField() {
		EthernetManagerAdapter adapter = new EthernetManagerAdapter(app);
		assertTrue(adapter.setIpInfo(ipInfo("192.168.1.10", "255.255.255.0", "192.168.1.1", "8.8.8.8", "1.1.1.1")));
		assertEquals(IpAssignment.STATIC, service.getConfiguration("eth0").getIpAssignment());
		assertEquals("192.168.1.10 255.255.255.0 192.168.1.1 8.8.8.8 1.1.1.1", text(adapter.getIpInfo()));

		byte[] ip = NetworkUtils.string2byte("192.168.1.20");
		byte[] gateway = NetworkUtils.string2byte("192.168.1.254");
		byte[] mask = NetworkUtils.string2byte("255.255.0.0");
		assertTrue(adapter.setIpAdress(ip));
		// Each single-field setter returns true when the value changes and false when the same
		// value is set again.
		assertFalse(adapter.setIpAdress(ip));
		assertTrue(adapter.setGateway(gateway));
		assertFalse(adapter.setGateway(gateway));
		assertTrue(adapter.setNetmask(mask));
		assertFalse(adapter.setNetmask(mask));
		assertTrue(adapter.setDns(Arrays.asList(NetworkUtils.string2byte("9.9.9.9"))));
		assertFalse(adapter.setDns(Arrays.asList(NetworkUtils.string2byte("9.9.9.9"))));
		// Each setter kept the other fields, so the result combines all four new values, and the
		// single DNS replaced both earlier servers.
		assertEquals("192.168.1.20 255.255.0.0 192.168.1.254 9.9.9.9", text(adapter.getIpInfo()));
	}

	@Test
	public void dhcpReadsTheEthernetNetworkAndRefusesStaticSetters() throws Exception {
		connectEthernetNetwork();
		EthernetManagerAdapter adapter = new EthernetManagerAdapter(app);
		adapter.setIpInfo(ipInfo("10.0.0.2", "255.0.0.0", "10.0.0.1", "10.0.0.1"));
		assertTrue(adapter.enableDhcp(true));
		// enableDhcp(true) returns true when switching from static and false when DHCP is already
		// on.
		assertFalse(adapter.enableDhcp(true));
		assertTrue(adapter.isDhcp());
		// While DHCP is on, every static setter is refused with false.
		assertFalse(adapter.setIpAdress(NetworkUtils.string2byte("10.0.0.3")));
		assertFalse(adapter.setGateway(NetworkUtils.string2byte("10.0.0.3")));
		assertFalse(adapter.setNetmask(NetworkUtils.string2byte("255.255.0.0")));
		assertFalse(adapter.setDns(Arrays.asList(NetworkUtils.string2byte("10.0.0.3"))));
		IpInfo info = adapter.getIpInfo();
		// In DHCP mode getIpInfo() reads the live network rather than the static values set
		// earlier. Address and gateway come from the link properties, and the three DNS properties
		// follow in order.
		assertEquals("192.168.1.77", NetworkUtils.byte2string(info.ipAddress));
		assertEquals("192.168.1.1", NetworkUtils.byte2string(info.gateway));
		assertEquals(3, info.dns.size());
		assertEquals("9.9.9.9", NetworkUtils.byte2string(info.dns.get(2)));
	}

	@Test
	public void leavingDhcpKeepsTheReadAddressesAsStaticSettings() throws Exception {
		connectEthernetNetwork();
		EthernetManagerAdapter adapter = new EthernetManagerAdapter(app);
		// Leaving DHCP stores the addresses read from the live network as static settings on eth0,
		// and the DNS list keeps the property order.
		assertTrue(adapter.enableDhcp(false));
		StaticIpConfiguration kept = service.getConfiguration("eth0").getStaticIpConfiguration();
		assertEquals(IpAssignment.STATIC, service.getConfiguration("eth0").getIpAssignment());
		assertEquals(InetAddress.getByName("192.168.1.77"), kept.ipAddress.getAddress());
		assertEquals(InetAddress.getByName("192.168.1.1"), kept.gateway);
		assertEquals("[/8.8.8.8, /1.1.1.1, /9.9.9.9]", kept.dnsServers.toString());
	}

	@Test
	public void enableNetworkSwitchesEthernetAtTheService() {
		EthernetManagerAdapter adapter = new EthernetManagerAdapter(app);
		adapter.enableNetwork(false);
		assertEquals(Boolean.FALSE, service.enabled);
		adapter.enableNetwork(true);
		assertEquals(Boolean.TRUE, service.enabled);
		// No network has been published to the ConnectivityManager shadow in this test, and
		// getNetworkState() reports TYPE_NONE.
		assertEquals(EthernetManagerAdapter.TYPE_NONE, adapter.getNetworkState());
	}

	@Test
	public void maskSubnetAndNetworkHelpers() throws Exception {
		EthernetManagerAdapter adapter = new EthernetManagerAdapter(app);
		// Before connectEthernetNetwork() no Ethernet network exists, so both the address and the
		// route are null.
		assertNull(adapter.getEthernetIpAddress());
		assertNull(adapter.getRoute());
		assertEquals("255.255.240.0", adapter.getMask(20));
		// Prefix 20 fills two whole octets and the top 4 bits of the third, 11110000 = 240, giving
		// 255.255.240.0. A prefix above 32 yields an empty string.
		assertEquals("", adapter.getMask(33));
		assertEquals("255.255.255.0", EthernetManagerAdapter.calcMaskByPrefixLength(24));
		// The subnet address is the address ANDed with the mask octet by octet, so 77 & 0 gives a
		// last octet of 0. A null address yields null.
		assertEquals("192.168.1.0", adapter.calcSubnetAddress("192.168.1.77", "255.255.255.0"));
		assertNull(adapter.calcSubnetAddress(null, "255.255.255.0"));
		connectEthernetNetwork();
		assertEquals("192.168.1.77", adapter.getEthernetIpAddress());
		assertEquals("192.168.1.1", adapter.getRoute());
	}

	@Test
	public void emptyDnsAndMissingInterfacesAreRefused() {
		EthernetManagerAdapter adapter = new EthernetManagerAdapter(app);
		adapter.setIpInfo(ipInfo("192.168.1.10", "255.255.255.0", "192.168.1.1", "8.8.8.8"));
		IpConfiguration before = service.getConfiguration("eth0");
		assertFalse(adapter.setDns(null));
		assertFalse(adapter.setDns(Collections.<byte[]>emptyList()));
		// Null and empty DNS lists are both refused with false and leave eth0's stored
		// configuration unchanged.
		assertEquals(before, service.getConfiguration("eth0"));

		EthernetServiceStub.register();
		// After the stub is registered again with no interfaces, a new adapter's
		// getInterfaceName() returns false.
		assertFalse(new EthernetManagerAdapter(app).getInterfaceName());
	}
}
