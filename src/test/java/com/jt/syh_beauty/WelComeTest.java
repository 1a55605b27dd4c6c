/*
 * Robolectric tests that start the welcome screen against the `server` inherited from StubTestBase
 * and check where it leads. With no newer version, an unreadable version reply or no network, it
 * goes on to Login; with another version it offers an update whose download ends in an installer
 * intent.
 */
package com.jt.syh_beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jt.StubTestBase;
import com.jt.util.Util;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WelComeTest extends StubTestBase {

	private static boolean startedLogin(WelCome_Activity a) {
		// getNextStartedActivity removes the intent it returns, so an intent that does not name
		// Login is dropped and not seen by later checks.
		Intent next = shadowOf(a).getNextStartedActivity();
		return next != null && next.getComponent().getClassName().equals(Login_Activity.class.getName());
	}

	/** Lets the 1.5 s delay pass until the welcome screen has opened Login. */
	private static void waitForLogin(WelCome_Activity a) {
		waitFor(() -> {
			// Each check first advances the main looper's clock by 1500 ms and runs the tasks that
			// fall due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			return startedLogin(a);
		});
	}

	@Test
	public void noNewerVersionGoesToLogin() {
		WelCome_Activity a = Robolectric.setupActivity(WelCome_Activity.class);
		waitForLogin(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void unreadableVersionReplyGoesToLogin() {
		Util.Server_Url = server.getUrl() + "download/"; // answers with the package's bytes
		WelCome_Activity a = Robolectric.setupActivity(WelCome_Activity.class);
		// The only expectation is that Login still follows.
		waitForLogin(a);
	}

	@Test
	public void anotherVersionDownloadsAndStartsInstaller() {
		// A version differing from the app's makes the welcome screen show an update notice.
		server.setVersion("9.9");
		WelCome_Activity a = Robolectric.setupActivity(WelCome_Activity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// peekNextStartedActivity leaves the intent queued, so the next line still gets it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// A nonempty file shows the package was downloaded before the installer was started.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void noNetworkToastsAndGoesToLogin() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Networks are marked disconnected before the activity is created, so its check at
		// start-up fails.
		for (NetworkInfo info : cm.getAllNetworkInfo())
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		WelCome_Activity a = Robolectric.setupActivity(WelCome_Activity.class);
		assertEquals("当前无可用网络！", ShadowToast.getTextOfLatestToast());
		waitFor(() -> startedLogin(a));
	}
}
