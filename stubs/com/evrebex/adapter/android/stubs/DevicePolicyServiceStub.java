/*
 * Stand-in for the platform's device policy service ("device_policy", IDevicePolicyManager),
 * whose Robolectric binder answers nothing: it holds an active admin for each package it is given.
 */
package com.evrebex.adapter.android.stubs;

import android.app.admin.IDevicePolicyManager;
import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

public class DevicePolicyServiceStub {
	private final Set<String> mAdminPackages;

	private DevicePolicyServiceStub(String[] adminPackages) {
		mAdminPackages = new HashSet<>(Arrays.asList(adminPackages));
	}

	public static DevicePolicyServiceStub register(String... adminPackages) {
		DevicePolicyServiceStub service = new DevicePolicyServiceStub(adminPackages);
		ShadowServiceManager.addBinderService(Context.DEVICE_POLICY_SERVICE, IDevicePolicyManager.class,
				ReflectionHelpers.createDelegatingProxy(IDevicePolicyManager.class, service));
		return service;
	}

	public boolean packageHasActiveAdmins(String packageName, int userId) {
		// userId is ignored here, unlike the platform, which checks the admins of each user.
		return mAdminPackages.contains(packageName);
	}
}
