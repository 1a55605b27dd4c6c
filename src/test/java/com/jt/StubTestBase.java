package com.jt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jt.stub.StubServer;
import com.jt.util.HttpConnectToServer;
import com.jt.util.Util;

import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the stand-in server for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTestBase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		Util.Server_Url = server.getUrl();
		Util.isStaff = false;
		Util.branchLists = null;
		Util.s_branch_id = "0";
		Util.product_type = "0";
		asStaff();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** What a staff login stores: branch 1, user 1001, employee 1. */
	protected static void asStaff() {
		Util.branch_id = "1";
		Util.branch_name = "总店";
		Util.user_code = "1001";
		Util.user_name = "张丽";
		Util.ep_id = "1";
	}

	/** What a manager login stores. */
	protected static void asManager() {
		asStaff();
		Util.user_code = "admin";
		Util.ep_id = "";
	}

	/** A POST to the stand-in, signed as the app signs it; returns the parsed reply. */
	public static JSONObject signedPost(String endpoint, String fields) throws JSONException {
		String ts = Util.getnewtime();
		return new JSONObject(HttpConnectToServer.sendPost(Util.Server_Url + endpoint, "timestamp=" + ts
				+ "&sign=" + Util.stringToMD5("uid=YOUR_UID&upwd=YOUR_PASSWORD&timestamp=" + ts) + "&" + fields));
	}

	/** The text a view shows, found by id in an activity or under a view. */
	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the condition holds, while the app's threads talk to the server. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in time");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
