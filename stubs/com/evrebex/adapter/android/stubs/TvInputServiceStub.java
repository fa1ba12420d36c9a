/*
 * Stand-in for a TV input app's input service: the framework builds TvInputInfo from its
 * ResolveInfo, whose android.media.tv.input meta-data names the <tv-input> XML in stubs/res. It
 * opens no sessions.
 */
package com.evrebex.adapter.android.stubs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.media.tv.TvInputService;
import android.os.Bundle;

public class TvInputServiceStub extends TvInputService {

	/** The service as the package manager resolves it, with or without its meta-data. */
	public static ResolveInfo resolveInfo(Context context, boolean withMetaData) {
		ResolveInfo service = new ResolveInfo();
		service.serviceInfo = new ServiceInfo();
		service.serviceInfo.packageName = context.getPackageName();
		service.serviceInfo.name = TvInputServiceStub.class.getName();
		service.serviceInfo.applicationInfo = context.getApplicationInfo();
		if (withMetaData) {
			service.serviceInfo.metaData = new Bundle();
			service.serviceInfo.metaData.putInt(SERVICE_META_DATA, R.xml.tv_input);
		}
		return service;
	}

	@Override
	public Session onCreateSession(String inputId) {
		// Unlike a working input, every session request here gets null, which TvInputService
		// passes back as a failed session creation.
		return null;
	}
}
