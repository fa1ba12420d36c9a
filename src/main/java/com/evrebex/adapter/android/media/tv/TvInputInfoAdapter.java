/*
 * Static pass-throughs to the four TvInputInfo.createTvInputInfo factory overloads. Each forwards
 * its arguments in the same order and lets XmlPullParserException and IOException propagate to the
 * caller.
 */
package com.evrebex.adapter.android.media.tv;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Icon;
import android.hardware.hdmi.HdmiDeviceInfo;
import android.media.tv.TvInputHardwareInfo;
import android.media.tv.TvInputInfo;
import android.net.Uri;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class TvInputInfoAdapter {

	/**
	 * Builds an input for an HDMI device under parentId, with the label as a string and the icon
	 * as a Uri.
	 */
	public static TvInputInfo createTvInputInfo(Context context,
			ResolveInfo service, HdmiDeviceInfo hdmiDeviceInfo,
			String parentId, String label, Uri iconUri)
			throws XmlPullParserException, IOException {

		return TvInputInfo.createTvInputInfo(context, service, hdmiDeviceInfo,
				parentId, label, iconUri);
	}

	/**
	 * Same HDMI form, but with the label as a resource id and the icon as an Icon object.
	 */
	public static TvInputInfo createTvInputInfo(Context context,
			ResolveInfo service, HdmiDeviceInfo hdmiDeviceInfo,
			String parentId, int labelResId, Icon icon)
			throws XmlPullParserException, IOException {

		return TvInputInfo.createTvInputInfo(context, service, hdmiDeviceInfo,
				parentId, labelResId, icon);
	}

	/**
	 * Builds an input for hardware described by TvInputHardwareInfo, with a label string and an
	 * icon Uri.
	 */
	public static TvInputInfo createTvInputInfo(Context context,
			ResolveInfo service, TvInputHardwareInfo hardwareInfo,
			String label, Uri iconUri) throws XmlPullParserException,
			IOException {

		return TvInputInfo.createTvInputInfo(context, service, hardwareInfo,
				label, iconUri);
	}

	/**
	 * Hardware form with a label resource id and an Icon.
	 */
	public static TvInputInfo createTvInputInfo(Context context,
			ResolveInfo service, TvInputHardwareInfo hardwareInfo,
			int labelResId, Icon icon) throws XmlPullParserException,
			IOException {

		return TvInputInfo.createTvInputInfo(context, service, hardwareInfo,
				labelResId, icon);
	}
}
