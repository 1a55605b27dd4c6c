/*
 * Checks the settings screen's update check and cache clearing against the server, and each test
 * sets the version the server reports. With no version set, or with the app's own version, a click
 * on the update item only toasts. A newer version opens the update dialog instead.
 */
package com.jt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jt.StubTestBase;
import com.jt.syh_beauty.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class Setting_ActivityTest extends StubTestBase {

	/**
	 * True once the latest toast is the no-update message.
	 */
	private static boolean toasted() {
		return "没有可用的更新。".equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noVersionToastsAndClearCacheEmptiesTheCache() throws Exception {
		Setting_Activity a = Robolectric.setupActivity(Setting_Activity.class);
		a.findViewById(R.id.tv_updata).performClick();
		waitFor(Setting_ActivityTest::toasted);

		File dir = new File(a.getCacheDir(), "img");
		assertTrue(dir.mkdirs());
		Files.write(new File(dir, "a.jpg").toPath(), new byte[10]);
		// A nested directory and a loose file, so clearing has to remove contents at both depths.
		Files.write(new File(a.getCacheDir(), "b.tmp").toPath(), new byte[10]);
		a.findViewById(R.id.tv_clear).performClick();
		// The cache directory itself must survive; only its contents go.
		assertTrue(a.getCacheDir().isDirectory());
		assertEquals(0, a.getCacheDir().list().length);
	}

	@Test
	public void theSameVersionToastsAnotherAsksToUpdate() {
		server.setVersion("1.0"); // the app's versionName
		Setting_Activity a = Robolectric.setupActivity(Setting_Activity.class);
		a.findViewById(R.id.tv_updata).performClick();
		waitFor(Setting_ActivityTest::toasted);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// A higher version than the app's must lead to the dialog rather than the toast.
		server.setVersion("9.9");
		a.findViewById(R.id.tv_updata).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("更新提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
