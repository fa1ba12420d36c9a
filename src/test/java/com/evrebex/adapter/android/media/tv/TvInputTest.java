/*
 * Checks the TV input adapters against a TV input manager service stub. The tests cover parental
 * controls and blocked ratings, acquiring and releasing input hardware, building TvInputInfo from
 * a stub input service's metadata, the navigation-key test, and releasing a content observer
 * transport once. Every test runs as the system app, and each service test registers a fresh stub
 * before it builds its adapter.
 */
package com.evrebex.adapter.android.media.tv;

import static com.evrebex.adapter.android.Fixtures.systemApp;
import static org.junit.Assert.*;

import android.app.Application;
import android.database.IContentObserver;
import android.graphics.drawable.Icon;
import android.hardware.hdmi.HdmiDeviceInfo;
import android.media.tv.*;
import android.net.Uri;
import android.view.KeyEvent;

import com.evrebex.adapter.android.stubs.*;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TvInputTest {
	private final Application app = systemApp();

	@Test
	public void parentalControlsAndRatings() {
		TvContentRatingSystemInfo us = TvContentRatingSystemInfo.createTvContentRatingSystemInfo(1, app.getApplicationInfo());
		TvInputManagerServiceStub service = TvInputManagerServiceStub.register(us);
		TvInputManagerAdapter adapter = new TvInputManagerAdapter(app);
		adapter.setParentalControlsEnabled(true);
		assertTrue(service.parentalControlsEnabled);
		adapter.setParentalControlsEnabled(false);
		assertFalse(service.parentalControlsEnabled);
		TvContentRating pg = TvContentRating.createRating("com.android.tv", "US_TV", "US_TV_PG");
		TvContentRating ma = TvContentRating.createRating("com.android.tv", "US_TV", "US_TV_MA");
		adapter.addBlockedRating(pg);
		adapter.addBlockedRating(ma);
		// Blocked ratings come back in the order they were added, and removing one leaves the
		// others in place.
		assertEquals(Arrays.asList(pg, ma), adapter.getBlockedRatings());
		adapter.removeBlockedRating(pg);
		assertEquals(Arrays.asList(ma), adapter.getBlockedRatings());
		// The rating system list is exactly the list the stub was registered with.
		assertEquals(Arrays.asList(us), adapter.getTvContentRatingSystemList());
	}

	@Test
	public void inputHardwareIsAcquiredAndReleased() throws Exception {
		TvInputManagerServiceStub service = TvInputManagerServiceStub.register();
		TvInputManagerAdapter adapter = new TvInputManagerAdapter(app);
		TvInputInfo info = TvInputInfoAdapter.createTvInputInfo(app, TvInputServiceStub.resolveInfo(app, true),
				HdmiDeviceInfo.hardwarePort(0x1000, 1), null, "HDMI 1", null);
		boolean[] released = {false};
		TvInputManager.Hardware hardware = adapter.acquireTvInputHardware(3, new TvInputManager.HardwareCallback() {
			public void onReleased() { released[0] = true; }
			public void onStreamConfigChanged(android.media.tv.TvStreamConfig[] configs) { }
		}, info);
		assertEquals(info, service.hardwareInfo.get(3));
		service.hardwareCallbacks.get(3).onReleased();
		assertTrue(released[0]);
		// The service-side release reaches the caller's HardwareCallback, yet the hardware stays
		// registered under device id 3 until releaseTvInputHardware() is called.
		assertTrue(service.hardware.containsKey(3));
		adapter.releaseTvInputHardware(3, hardware);
		assertTrue(service.hardware.isEmpty());
	}

	@Test
	public void inputInfoIsBuiltFromTheServiceMetaData() throws Exception {
		HdmiDeviceInfo hdmi = HdmiDeviceInfo.hardwarePort(0x1000, 1);
		TvInputInfo named = TvInputInfoAdapter.createTvInputInfo(app, TvInputServiceStub.resolveInfo(app, true), hdmi,
				"parent", "HDMI 1", Uri.parse("content://icons/1"));
		assertEquals(TvInputInfo.TYPE_HDMI, named.getType());
		// Only the id prefix, the service component followed by HDMI, is checked. The id is also
		// the assertion message, so a mismatch prints it.
		assertTrue(named.getId(), named.getId().startsWith("com.evrebex.adapter.android.stubs/.TvInputServiceStub/HDMI"));
		assertEquals("parent", named.getParentId());
		assertEquals("HDMI 1", named.loadLabel(app));
		TvInputInfo fromRes = TvInputInfoAdapter.createTvInputInfo(app, TvInputServiceStub.resolveInfo(app, true), hdmi,
				"parent", R.string.tv_input_label, Icon.createWithContentUri("content://icons/1"));
		assertEquals("HDMI stand-in", fromRes.loadLabel(app));

		TvInputHardwareInfo component = new TvInputHardwareInfo.Builder().deviceId(4)
				.type(TvInputHardwareInfo.TV_INPUT_TYPE_COMPONENT).build();
		// When built from TvInputHardwareInfo rather than HdmiDeviceInfo, the input type follows
		// the hardware's component type.
		assertEquals(TvInputInfo.TYPE_COMPONENT, TvInputInfoAdapter.createTvInputInfo(app,
				TvInputServiceStub.resolveInfo(app, true), component, "Component", null).getType());
		TvInputInfo labelled = TvInputInfoAdapter.createTvInputInfo(app, TvInputServiceStub.resolveInfo(app, true),
				component, R.string.tv_input_label, null);
		assertEquals("HDMI stand-in", labelled.loadLabel(app));
		// resolveInfo(app, false) yields service info that createTvInputInfo() rejects with
		// IllegalStateException.
		assertThrows(IllegalStateException.class, () -> TvInputInfoAdapter.createTvInputInfo(app,
				TvInputServiceStub.resolveInfo(app, false), component, "Component", null));
	}

	@Test
	public void navigationKeys() {
		// Directional, paging and tab keys count as navigation keys, while digits and volume keys
		// do not.
		for (int key : new int[]{KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_PAGE_UP, KeyEvent.KEYCODE_TAB}) {
			assertTrue(TvInputServiceAdapter.isNavigationKey(key));
		}
		assertFalse(TvInputServiceAdapter.isNavigationKey(KeyEvent.KEYCODE_1));
		assertFalse(TvInputServiceAdapter.isNavigationKey(KeyEvent.KEYCODE_VOLUME_UP));
	}

	@Test
	public void contentObserverTransportIsReleasedOnce() {
		ContentObserverAdapter observer = new ContentObserverAdapter(null);
		IContentObserver transport = observer.getContentObserver();
		assertSame(transport, observer.releaseContentObserver());
		// The first release returns the transport made by getContentObserver() and a second
		// release returns null, so the transport is handed back only once.
		assertNull(observer.releaseContentObserver());
	}
}
