/*
 * Checks NetworkUtils conversions between byte arrays, ints, dotted strings, masks and prefix
 * lengths, and checks IpInfo.toDhcp(). The tests include null, short and non-contiguous inputs.
 */
package com.evrebex.adapter.android.net;

import static com.evrebex.adapter.android.Fixtures.ipInfo;
import static org.junit.Assert.*;

import android.net.DhcpInfo;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

	@Test
	public void convertsBetweenBytesIntsAndStrings() {
		byte[] ip = {(byte) 192, (byte) 168, 1, 10};
		assertEquals(0x0A01A8C0, NetworkUtils.byte2int(ip));
		assertArrayEquals(ip, NetworkUtils.int2byte(0x0A01A8C0));
		assertEquals("192.168.1.10", NetworkUtils.int2string(0x0A01A8C0));
		assertEquals(0x0A01A8C0, NetworkUtils.string2int("192.168.1.10"));
		// Missing trailing octets are filled with zero, so "10.1" becomes 10.1.0.0.
		assertArrayEquals(new byte[]{10, 1, 0, 0}, NetworkUtils.string2byte("10.1"));
		assertArrayEquals(IpInfo.IP_NONE_BYTE, NetworkUtils.string2byte(null));
		assertEquals(IpInfo.IP_NONE_STR, NetworkUtils.byte2string(null));
		// A two-byte array converts to 0.
		assertEquals(0, NetworkUtils.byte2int(new byte[]{1, 2}));
	}

	@Test
	public void convertsMasksAndPrefixLengths() {
		assertEquals(20, NetworkUtils.strToPrefixLength("255.255.240.0"));
		assertEquals("255.255.240.0", NetworkUtils.prefixLengthToStr(20));
		// A mask with non-contiguous ones gives prefix 0, and prefix 0 renders as an empty string.
		assertEquals(0, NetworkUtils.strToPrefixLength("255.0.255.0"));
		assertEquals("", NetworkUtils.prefixLengthToStr(0));
	}

	@Test
	public void parsesAddressesAndNetworkParts() throws Exception {
		assertThrows(IllegalArgumentException.class, () -> NetworkUtils.numericToInetAddress("not.an.ip"));
		assertEquals(InetAddress.getByName("192.168.1.0"),
				NetworkUtils.getNetworkPart(InetAddress.getByName("192.168.1.77"), 24));
	}

	@Test
	public void toDhcpKeepsTwoDnsAndFillsMissingWithZero() {
		// A null gateway becomes 0, and only the first two of the three DNS servers fit into
		// DhcpInfo. With one server, dns2 stays 0.
		DhcpInfo dhcp = ipInfo("192.168.1.10", "255.255.255.0", null, "8.8.8.8", "1.1.1.1", "9.9.9.9").toDhcp();
		assertEquals(NetworkUtils.string2int("192.168.1.10"), dhcp.ipAddress);
		assertEquals(NetworkUtils.string2int("255.255.255.0"), dhcp.netmask);
		assertEquals(0, dhcp.gateway);
		assertEquals(NetworkUtils.string2int("8.8.8.8"), dhcp.dns1);
		assertEquals(NetworkUtils.string2int("1.1.1.1"), dhcp.dns2);
		assertEquals(0, ipInfo("192.168.1.10", "255.255.255.0", null, "8.8.8.8").toDhcp().dns2);
	}
}
