/*
 * Checks that each system-service adapter forwards its calls to the platform service or a
 * registered stub, and reports back what that service answered. Most tests start from
 * Fixtures.systemApp(), because the last test shows the adapters throw for an app without the
 * system flag. Anonymous adapter subclasses record their callback results in heard, so the tests
 * can assert the order of those results.
 */
package com.evrebex.adapter.android.app;

import static com.evrebex.adapter.android.Fixtures.systemApp;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.pm.*;
import android.media.AudioManager;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.KeyEvent;

import com.evrebex.adapter.android.app.admin.DevicePolicyManagerAdapter;
import com.evrebex.adapter.android.content.pm.PackageStatsObserverAdapter;
import com.evrebex.adapter.android.internal.app.MediaContainerServiceAdapter;
import com.evrebex.adapter.android.media.AudioManagerAdapter;
import com.evrebex.adapter.android.os.*;
import com.evrebex.adapter.android.os.storage.StorageManagerAdapter;
import com.evrebex.adapter.android.service.dreams.DreamManagerAdapter;
import com.evrebex.adapter.android.stubs.*;
import com.evrebex.adapter.android.view.KeyEventAdapter;
import com.evrebex.adapter.android.view.accessibility.CaptioningManagerAdapter;

import java.util.*;

import junit.framework.AssertionFailedError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClearDataActivityManagerShadow.class)
public class SystemServicesTest {
	/**
	 * Each test method gets its own list, because JUnit creates a new instance per test.
	 */
	private final List<String> heard = new ArrayList<>();

	@Test
	public void clearsAppDataAndForceStops() {
		Application app = systemApp();
		ActivityManagerAdapter adapter = new ActivityManagerAdapter(app) {
			protected void onRemoveCompleted(String packageName, boolean succeeded) {
				heard.add(packageName + " " + succeeded);
			}
		};
		assertTrue(adapter.clearApplicationUserData("com.example.tv"));
		// heard is checked right after the call without idling any looper, so the removal callback
		// arrives before clearApplicationUserData() returns.
		assertEquals(Arrays.asList("com.example.tv true"), heard);
		adapter.forceStopPackage("com.example.tv");
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		assertTrue(shadowOf(am).isPackageForceStopped("com.example.tv"));
	}

	@Test
	public void devicePolicyAnswersForTheAdminPackage() {
		DevicePolicyServiceStub.register("com.example.admin");
		DevicePolicyManagerAdapter adapter = new DevicePolicyManagerAdapter(systemApp());
		assertTrue(adapter.packageHasActiveAdmins("com.example.admin"));
		assertFalse(adapter.packageHasActiveAdmins("com.example.tv"));
	}

	@Test
	public void packageSizesArriveForEachAskedPackage() {
		Application app = systemApp();
		for (String name : new String[]{"com.example.one", "com.example.two"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			shadowOf(app.getPackageManager()).addPackage(info, new PackageStats(name));
		}
		PackageStatsObserverAdapter adapter = new PackageStatsObserverAdapter(app) {
			protected void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
				heard.add(stats.packageName);
			}
		};
		adapter.getPackageSizeInfo("com.example.one");
		adapter.getPackageSizeInfo("com.example.two");
		// Stats arrive through the main looper, which must be idled before the callbacks reach
		// heard. The expected list also fixes the callback order to the order of the requests.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("com.example.one", "com.example.two"), heard);
	}

	@Test
	public void volumeAndMute() {
		AudioManagerAdapter audio = new AudioManagerAdapter(systemApp());
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		audio.setStreamMute(AudioManager.STREAM_MUSIC, true);
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		audio.setStreamMute(AudioManager.STREAM_MUSIC, false);
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void sleepReachesThePowerServiceWithItsReason() {
		PowerServiceStub power = PowerServiceStub.register();
		PowerManagerAdapter adapter = new PowerManagerAdapter(systemApp());
		adapter.goToSleep(100L);
		adapter.goToSleepReasonPowerButton(200L);
		adapter.goToSleep(300L, 2, 1);
		// Each entry is time, reason, flags. Plain goToSleep() sends reason 0 and flags 0, the
		// power-button variant sends reason 4, and the three-argument form passes its values
		// through.
		assertEquals(Arrays.asList(Arrays.asList(100L, 0L, 0L), Arrays.asList(200L, 4L, 0L),
				Arrays.asList(300L, 2L, 1L)), power.sleeps);
	}

	@Test
	public void userIdsAndTheCurrentUser() {
		assertEquals(10, UserHandleAdapter.getUserId(1010123));
		// The expected values map uid 1010123 to user 10 and uid 10123 to user 0, which is integer
		// division by a per-user range of 100000.
		assertEquals(0, UserHandleAdapter.getUserId(10123));
		assertSame(UserHandle.CURRENT, UserHandleAdapter.CURRENT);
	}

	@Test
	public void keyEventCarriesEachValueAndIsRecycled() {
		KeyEventAdapter adapter = KeyEventAdapter.obtain(10L, 20L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP,
				2, KeyEvent.META_SHIFT_ON, 5, 33, KeyEvent.FLAG_FROM_SYSTEM, 0x101, "up");
		KeyEvent event = adapter.getEvent();
		// The expected line lists the eleven values given to obtain(), in the same order. The
		// named constants appear as their numbers, for example source 0x101 printed as 257.
		assertEquals("10 20 0 19 2 1 5 33 8 257 up", event.getDownTime() + " " + event.getEventTime() + " "
				+ event.getAction() + " " + event.getKeyCode() + " " + event.getRepeatCount() + " "
				+ event.getMetaState() + " " + event.getDeviceId() + " " + event.getScanCode() + " "
				+ event.getFlags() + " " + event.getSource() + " " + event.getCharacters());
		adapter.recycle();
		// After recycle(), the next obtain() hands back the same KeyEvent object, so an adapter
		// must not be used once it has been recycled.
		assertSame(event, KeyEventAdapter.obtain(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null).getEvent());
	}

	@Test
	public void captionPresetComesFromTheSecureSetting() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		CaptioningManagerAdapter adapter = new CaptioningManagerAdapter(activity);
		// The setting is written after the adapter is built, so getRawUserStyle() reads it when
		// called and does not read it at construction.
		Settings.Secure.putInt(activity.getContentResolver(), "accessibility_captioning_preset", 2);
		assertEquals(2, adapter.getRawUserStyle());
	}

	@Test
	public void dreamNowReachesTheDreamService() {
		// This call comes before any dream stub is registered. It must not throw, and the count of
		// 1 below shows it never reached the stub.
		new DreamManagerAdapter(systemApp()).dreams();
		DreamServiceStub dreams = DreamServiceStub.register();
		new DreamManagerAdapter(systemApp()).dreams();
		assertEquals(1, dreams.dreams);
	}

	@Test
	public void plainAppsAreRefused() {
		Application app = systemApp();
		assertTrue(SecurityUtils.isSystemUid(app));
		// Clearing the bit in place turns the same context into a plain app for all the
		// constructors that follow.
		app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_SYSTEM;
		assertFalse(SecurityUtils.isSystemUid(app));
		// Each adapter checks the flag in its constructor and throws AssertionFailedError, so a
		// refused adapter is never constructed.
		assertThrows(AssertionFailedError.class, () -> new ActivityManagerAdapter(app) {
			protected void onRemoveCompleted(String packageName, boolean succeeded) { }
		});
		assertThrows(AssertionFailedError.class, () -> new PackageStatsObserverAdapter(app) {
			protected void onGetStatsCompleted(PackageStats stats, boolean succeeded) { }
		});
		assertThrows(AssertionFailedError.class, () -> new DevicePolicyManagerAdapter(app));
		assertThrows(AssertionFailedError.class, () -> new AudioManagerAdapter(app));
		assertThrows(AssertionFailedError.class, () -> new StorageManagerAdapter(app));
		assertThrows(AssertionFailedError.class, () -> new MediaContainerServiceAdapter(app, null));
		assertThrows(AssertionFailedError.class, () -> new WallpaperManagerAdapter(app, null));
	}
}
