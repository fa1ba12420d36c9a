/*
 * Checks that StorageManagerAdapter and StorageVolumeAdapter give the same answers as the
 * framework's StorageManager, and that MediaContainerServiceAdapter binds and unbinds its service.
 * Each test gets a system app, a fresh MountServiceStub registered as the "mount" binder and a new
 * adapter, built in that order. Volumes are seeded through the StorageManager shadow. Storage
 * events, OBB results and the service connection come back through callbacks that append to heard.
 * Every check on heard or on the connection follows ShadowLooper.idleMainLooper(), which runs any
 * work queued on the main looper first.
 */
package com.evrebex.adapter.android.os.storage;

import static com.evrebex.adapter.android.Fixtures.systemApp;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.os.*;
import android.os.storage.*;
import android.provider.Settings;

import com.android.internal.util.IndentingPrintWriter;
import com.evrebex.adapter.android.internal.app.MediaContainerServiceAdapter;
import com.evrebex.adapter.android.stubs.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
	private Application app;
	private MountServiceStub mount;
	private StorageManagerAdapter adapter;
	/**
	 * JUnit builds a new test instance for each test, so this list starts empty every time and
	 * keeps callback results in the order they ran.
	 */
	private final List<String> heard = new ArrayList<>();

	@Before
	public void setUp() {
		app = systemApp();
		// Registered before the adapter is built, so the stub is in place before any adapter call.
		mount = MountServiceStub.register();
		adapter = new StorageManagerAdapter(app);
	}

	/**
	 * For example, volume("usb", "/storage/usb", false) gives a mounted, removable, non-primary
	 * volume owned by the system user, with fsUuid "usb" and description "Disk usb"; a primary
	 * volume is never removable.
	 */
	private static StorageVolume volume(String id, String path, boolean primary) {
		return new org.robolectric.shadows.StorageVolumeBuilder(id, new File(path), "Disk " + id, UserHandle.SYSTEM,
				Environment.MEDIA_MOUNTED).setIsPrimary(primary).setIsRemovable(!primary).setFsUuid(id).build();
	}

	@Test
	public void volumesAreWrappedInOrder() {
		StorageManager sm = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
		// Added with usb first, and the adapter must keep this order: index 0 is usb even though
		// emulated is the primary volume.
		shadowOf(sm).addStorageVolume(volume("usb", "/storage/usb", false));
		shadowOf(sm).addStorageVolume(volume("emulated", "/storage/emulated", true));
		StorageVolumeAdapter[] volumes = adapter.getVolumeList();
		assertEquals(2, volumes.length);
		StorageVolumeAdapter usb = volumes[0];
		assertEquals("/storage/usb", usb.getPath());
		assertEquals(new File("/storage/usb"), usb.getPathFile());
		assertEquals("Disk usb", usb.getDescription(app));
		assertEquals("false true false", usb.isPrimary() + " " + usb.isRemovable() + " " + usb.isEmulated());
		assertEquals(UserHandle.SYSTEM, usb.getOwner());
		assertEquals("usb", usb.getUuid());
		assertEquals(Environment.MEDIA_MOUNTED, usb.getState());
		StorageVolume platform = sm.getVolumeList()[0];
		// The helper never sets these fields, so they are compared with whatever the platform
		// volume reports instead of fixed values.
		assertEquals(platform.allowMassStorage() + " " + platform.getMaxFileSize() + " " + platform.getFatVolumeId() + " "
				+ platform.getUserLabel(), usb.allowMassStorage() + " " + usb.getMaxFileSize() + " "
				+ usb.getFatVolumeId() + " " + usb.getUserLabel());
		// The primary volume is found by its flag, not its position, because it is second in the
		// list.
		assertEquals("/storage/emulated", adapter.getPrimaryVolume().getPath());
		assertArrayEquals(new String[]{"/storage/usb", "/storage/emulated"}, adapter.getVolumePaths());
		assertEquals(Environment.MEDIA_MOUNTED, adapter.getVolumeState("/storage/usb"));
		// Put under the platform's key and read back under the adapter's key, which shows the two
		// keys are the same.
		Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED).putExtra(StorageVolume.EXTRA_STORAGE_VOLUME, platform);
		assertEquals(platform, mounted.getParcelableExtra(StorageVolumeAdapter.EXTRA_STORAGE_VOLUME));

		// A second wrapper around an equal but separate volume must be equal and hash the same, so
		// equality follows the volume's content.
		StorageVolumeAdapter same = new StorageVolumeAdapter(volume("usb", "/storage/usb", false));
		assertEquals(usb, same);
		assertEquals(usb.hashCode(), same.hashCode());
		assertNotEquals(usb, volumes[1]);
		StringWriter dump = new StringWriter();
		// The expected text is the platform volume's dump with a four-space indent and a width of
		// 80.
		platform.dump(new IndentingPrintWriter(dump, "    ", 80));
		assertEquals(dump.toString(), usb.toString());
	}

	@Test
	public void storageEventsReachRegisteredListenersOnly() throws Exception {
		// An inner class of the adapter, so it can only be created through an adapter instance.
		StorageManagerAdapter.StorageEventListenerAdapter listener = adapter.new StorageEventListenerAdapter() {
			public void onUsbMassStorageConnectionChanged(boolean connected) { }
			public void onStorageStateChanged(String path, String oldState, String newState) {
				heard.add(path + " " + oldState + " " + newState);
			}
		};
		adapter.registerListener(listener);
		adapter.registerListener(listener);
		// The stub keeps duplicate registrations, so a size of 1 shows that the adapter did not
		// pass the second registration on.
		assertEquals(1, mount.listeners.size());
		mount.sendStorageStateChanged("/storage/usb", Environment.MEDIA_UNMOUNTED, Environment.MEDIA_MOUNTED);
		ShadowLooper.idleMainLooper();
		// The old and new states arrive unchanged; MEDIA_UNMOUNTED and MEDIA_MOUNTED read as
		// "unmounted" and "mounted".
		assertEquals(Arrays.asList("/storage/usb unmounted mounted"), heard);

		adapter.unregisterListener(listener);
		// A second unregister of a listener that is already gone must not throw.
		adapter.unregisterListener(listener);
		mount.sendStorageStateChanged("/storage/usb", Environment.MEDIA_MOUNTED, Environment.MEDIA_REMOVED);
		ShadowLooper.idleMainLooper();
		// Still one entry, because the removed listener hears nothing about the change to removed.
		assertEquals(1, heard.size());
		assertTrue(mount.listeners.isEmpty());
	}

	@Test
	public void obbFilesAreMountedAndUnmounted() throws Exception {
		// createTempFile puts random digits between the prefix and the suffix, so the file name
		// and its expected mount path differ on every run.
		File obb = File.createTempFile("main.1.com.example.tv", ".obb");
		Files.write(obb.toPath(), new byte[64]);
		String path = obb.getPath();
		OnObbStateChangeListener listener = new OnObbStateChangeListener() {
			public void onObbStateChange(String file, int state) { heard.add(file + " " + state); }
		};
		// true means the request was accepted; the MOUNTED result has reached listener by the time
		// the looper has been idled.
		assertTrue(adapter.mountObb(path, null, listener));
		ShadowLooper.idleMainLooper();
		assertTrue(adapter.isObbMounted(path));
		// The stub mounts at /mnt/obb/ plus the canonical file's name, and it looks the mount up
		// by the raw path the test passed in.
		assertEquals("/mnt/obb/" + obb.getName(), adapter.getMountedObbPath(path));
		assertTrue(adapter.unmountObb(path, false, listener));
		ShadowLooper.idleMainLooper();
		assertFalse(adapter.isObbMounted(path));
		assertNull(adapter.getMountedObbPath(path));
		// Both results carry the raw path, in call order.
		assertEquals(Arrays.asList(path + " " + OnObbStateChangeListener.MOUNTED,
				path + " " + OnObbStateChangeListener.UNMOUNTED), heard);
		// A path to a file that does not exist makes mountObb throw instead of returning false.
		assertThrows(IllegalArgumentException.class, () -> adapter.mountObb(path + ".missing", null, listener));
	}

	@Test
	public void spaceThresholdsAndUsbMassStorage() {
		// The adapter must return exactly these byte counts as the low and full thresholds for the
		// app's files directory.
		Settings.Global.putInt(app.getContentResolver(), "sys_storage_threshold_max_bytes", 4096);
		Settings.Global.putInt(app.getContentResolver(), "sys_storage_full_threshold_bytes", 2048);
		File data = app.getFilesDir();
		assertEquals(4096, adapter.getStorageLowBytes(data));
		assertEquals(2048, adapter.getStorageFullBytes(data));
		adapter.enableUsbMassStorage();
		adapter.disableUsbMassStorage();
		// After enabling and then disabling, mass storage reads as neither connected nor enabled.
		assertFalse(adapter.isUsbMassStorageConnected());
		assertFalse(adapter.isUsbMassStorageEnabled());
	}

	@Test
	public void containerServiceIsBoundUntilDisposed() {
		Intent intent = new Intent().setComponent(MediaContainerServiceAdapter.DEFAULT_CONTAINER_COMPONENT);
		// Binding to the default container component is answered with the stub's binder, because
		// Robolectric cannot start another app's service.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				MediaContainerServiceAdapter.DEFAULT_CONTAINER_COMPONENT, MediaContainerServiceStub.binder());
		MediaContainerServiceAdapter container = new MediaContainerServiceAdapter(app, new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) { heard.add(name.getPackageName()); }
			public void onServiceDisconnected(ComponentName name) { }
		});
		// The connection is made only when the main looper runs, so the container is not valid
		// yet.
		assertFalse(container.isValide());
		ShadowLooper.idleMainLooper();
		assertTrue(container.isValide());
		assertEquals(Arrays.asList("com.android.defcontainer"), heard);
		// The stub has none of the service's methods, so its proxy answers 0 for any directory.
		assertEquals(0, container.calculateDirectorySize("/data"));
		container.dispose();
		assertFalse(container.isValide());
		// After dispose, exactly one connection has been unbound and the container is invalid
		// again.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}
}
