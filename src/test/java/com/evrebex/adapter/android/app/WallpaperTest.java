/*
 * Exercises WallpaperManagerAdapter against a live wallpaper service stub and a wallpaper manager
 * service stub. The anonymous connection conn records in heard every engine it is given and every
 * wallpaper name it is asked for. It answers setWallpaper() with the descriptor held in wallpaper.
 * Tests then check both what reached the stubs and what came back through the connection. Setting
 * live.failing makes the stub fail, and the adapter reports that as false.
 */
package com.evrebex.adapter.android.app;

import static com.evrebex.adapter.android.Fixtures.systemApp;
import static org.junit.Assert.*;

import android.app.*;
import android.content.ComponentName;
import android.graphics.Rect;
import android.os.*;
import android.view.MotionEvent;

import com.evrebex.adapter.android.service.wallpaper.*;
import com.evrebex.adapter.android.stubs.*;

import java.io.File;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlainWallpaperManagerShadow.class)
public class WallpaperTest {
	private final Application app = systemApp();
	private final LiveWallpaperServiceStub live = new LiveWallpaperServiceStub();
	private final List<Object> heard = new ArrayList<>();
	/**
	 * Null unless a test opens a file first; setWallpaper() returns whatever this holds at the
	 * time of the call.
	 */
	private ParcelFileDescriptor wallpaper;
	private final WallpaperConnectionAdapter conn = new WallpaperConnectionAdapter() {
		public void attachEngine(WallpaperEngineAdapter engine) { heard.add(engine); }
		public void engineShown(WallpaperEngineAdapter engine) { heard.add(engine); }
		public ParcelFileDescriptor setWallpaper(String name) { heard.add(name); return wallpaper; }
	};

	@Test
	public void setsTheLiveWallpaperComponent() {
		// WallpaperManager keeps its service binder in a static; start from this test's stand-in.
		ReflectionHelpers.setStaticField(WallpaperManager.class, "sGlobals", null);
		WallpaperManagerServiceStub service = WallpaperManagerServiceStub.register();
		WallpaperManagerAdapter adapter = new WallpaperManagerAdapter(app, live.binder());
		for (String name : new String[]{"Aurora", "Rain"}) {
			ComponentName component = new ComponentName("com.example.wallpapers", name);
			assertTrue(adapter.setWallpaperComponent(component));
			// The service receives each component in turn, so the second call replaces the first
			// and is not skipped.
			assertEquals(component, service.component);
		}
	}

	@Test
	public void attachHandsTheConnectionAndHearsTheEngine() throws Exception {
		wallpaper = ParcelFileDescriptor.open(File.createTempFile("wallpaper", ".png"), ParcelFileDescriptor.MODE_READ_ONLY);
		WallpaperManagerAdapter adapter = new WallpaperManagerAdapter(app, live.binder());
		IBinder token = new Binder();
		assertTrue(adapter.attach(conn, token, 2013, true, 1920, 1080));
		// getConnection() returns one shared object on every call, which is what allows comparing
		// it with the object the service received.
		assertSame(conn.getConnection(), conn.getConnection());
		assertEquals(Arrays.asList(conn.getConnection(), token, "2013 true 1920 1080 " + new Rect()),
				live.attached);
		// attach() leads first to attachEngine() and engineShown(), each given an engine adapter,
		// and then to setWallpaper("live").
		assertTrue(heard.get(0) instanceof WallpaperEngineAdapter && heard.get(1) instanceof WallpaperEngineAdapter);
		assertEquals("live", heard.get(2));
		assertSame(wallpaper, live.wallpaper);
		live.failing = true;
		assertFalse(adapter.attach(conn, token, 2013, true, 1920, 1080));
	}

	@Test
	public void engineCallsReachTheEngine() {
		new WallpaperManagerAdapter(app, live.binder()).attach(conn, new Binder(), 2013, false, 1920, 1080);
		WallpaperEngineAdapter engine = (WallpaperEngineAdapter) heard.get(0);
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0);
		// Each engine call runs once with the stub working and once with it failing. The recorded
		// list holds only five entries, so a failing call returns false without being recorded.
		for (boolean failing : new boolean[]{false, true}) {
			live.failing = failing;
			assertEquals(!failing, engine.setDesiredSize(1920, 1080));
			assertEquals(!failing, engine.setVisibility(true));
			assertEquals(!failing, engine.dispatchPointer(touch));
			assertEquals(!failing, engine.dispatchWallpaperCommand("android.wallpaper.tap", 1, 2, 3, null));
			assertEquals(!failing, engine.destroy());
		}
		assertEquals(Arrays.asList("setDesiredSize 1920 1080", "setVisibility true", "dispatchPointer 10.0 20.0",
				"dispatchWallpaperCommand android.wallpaper.tap 1 2 3", "destroy"), live.engineCalls);
	}
}
