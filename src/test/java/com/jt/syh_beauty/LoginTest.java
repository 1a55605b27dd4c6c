/*
 * Tests the login screen against the server. login types the credentials, clicks login and waits
 * for a new toast, since each attempt ends in one. started reads, and so consumes, the next
 * activity the screen started. The tests check what a successful login stores in Util and
 * preferences. They also check that a wrong password or the wrong role switch starts nothing.
 */
package com.jt.syh_beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jt.StubTestBase;
import com.jt.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends StubTestBase {

	private static void login(Login_Activity a, String user, String pwd) {
		((EditText) a.findViewById(R.id.et_user)).setText(user);
		((EditText) a.findViewById(R.id.et_pwd)).setText(pwd);
		// Counting toasts before the click lets the wait catch this attempt's toast even when its
		// text repeats the last one.
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(R.id.tv_login).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}

	private static String started(Login_Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void managerLogsInAndOpensMainMenu() {
		// Seeding "?" shows that a manager login writes every field, with ep_id set to empty.
		Util.branch_id = Util.branch_name = Util.user_code = Util.user_name = Util.ep_id = "?";
		Login_Activity a = Robolectric.setupActivity(Login_Activity.class);
		assertEquals("管理员", text(a, R.id.isManager));
		login(a, "admin", "123456");
		assertEquals("管理员  登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Main_Activity.class.getName(), started(a));
		assertEquals("1", Util.branch_id);
		assertEquals("总店", Util.branch_name);
		assertEquals("admin", Util.user_code);
		assertEquals("管理员", Util.user_name);
		assertEquals("", Util.ep_id);
		assertEquals("admin", a.getSharedPreferences("BeautyUser", Context.MODE_PRIVATE).getString("UserName", null));
	}

	@Test
	public void wrongPasswordStaysAndStaffNeedsTheSwitch() {
		Login_Activity a = Robolectric.setupActivity(Login_Activity.class);
		login(a, "admin", "654321");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// staff on the 管理员 switch is refused too
		login(a, "1001", "123456");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(started(a));
		assertFalse(a.isFinishing());

		TextView sb = a.findViewById(R.id.isManager);
		sb.performClick();
		assertEquals("员工", sb.getText().toString());
		// Cleared first, so the check below shows that the login set it.
		Util.ep_id = "";
		login(a, "1001", "123456");
		assertEquals(Main_Activity.class.getName(), started(a));
		assertEquals("1", Util.ep_id);
		assertEquals("张丽", Util.user_name);
		// The + and & in this password must be escaped in the form body to reach the server
		// intact.
		login(a, "1002", "wang+fang&1002");
		assertEquals(Main_Activity.class.getName(), started(a));
		assertEquals("2", Util.ep_id);
	}
}
