/*
 * Builds shared test inputs: an application context flagged as a system app, and IpInfo values
 * made from dotted-quad strings. text() turns an IpInfo back into one space-separated line, so a
 * test can compare a whole setting with a single string assertion.
 */
package com.evrebex.adapter.android;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.evrebex.adapter.android.net.IpInfo;
import com.evrebex.adapter.android.net.NetworkUtils;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

/** What several tests share: a system app's context and IpInfo in dotted text. */
public final class Fixtures {

	public static Application systemApp() {
		Application app = RuntimeEnvironment.getApplication();
		// The bit is set in place on the shared application, so every later caller in the same
		// test also sees a system app until a test clears it.
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_SYSTEM;
		return app;
	}

	public static IpInfo ipInfo(String ip, String mask, String gateway, String... dns) {
		IpInfo info = new IpInfo();
		info.ipAddress = NetworkUtils.string2byte(ip);
		info.netmask = NetworkUtils.string2byte(mask);
		info.gateway = NetworkUtils.string2byte(gateway);
		info.dns = new ArrayList<byte[]>();
		for (String server : dns) {
			info.dns.add(NetworkUtils.string2byte(server));
		}
		return info;
	}

	/** "address mask gateway dns..." */
	public static String text(IpInfo info) {
		StringBuilder sb = new StringBuilder(NetworkUtils.byte2string(info.ipAddress)).append(' ')
				.append(NetworkUtils.byte2string(info.netmask)).append(' ')
				.append(NetworkUtils.byte2string(info.gateway));
		// DNS servers follow in list order, which is why an IpInfo without DNS renders as just
		// three addresses.
		for (byte[] dns : info.dns) {
			sb.append(' ').append(NetworkUtils.byte2string(dns));
		}
		return sb.toString();
	}

	private Fixtures() {
	}
}
