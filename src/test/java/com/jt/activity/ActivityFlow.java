package com.jt.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.jt.StubTestBase;
import com.jt.syh_beauty.R;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Steps shared by the flow tests: follow a started activity, hand a result back, ask the stand-in. */
abstract class ActivityFlow extends StubTestBase {

	/** Starts the activity that the given one started last, after checking its class. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/** Hands the result the child set back to the parent that started it for a result. */
	static void giveBack(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** Lets a frame pass so that layouts run and spinners report their selection. */
	static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** In Add_person: waits for the staff, picks one and a commission type, types the value. */
	static Add_person pickPerson(Activity parent, int staff, int type, String value) {
		Add_person p = follow(parent, Add_person.class);
		Spinner sp = (Spinner) p.findViewById(R.id.sp_person_number);
		waitFor(() -> sp.getAdapter() != null);
		sp.setSelection(staff);
		((Spinner) p.findViewById(R.id.sp_tc_type)).setSelection(type);
		frame();
		((EditText) p.findViewById(R.id.et_bili)).setText(value);
		return p;
	}

	/** Asks the stand-in as the app does (signed POST) and returns the data rows. */
	static JSONArray ask(String endpoint, String fields) throws JSONException {
		return StubTestBase.signedPost(endpoint, "branch_id=1&page_num=1&" + fields).getJSONArray("data");
	}

	static JSONObject member(String card) throws JSONException {
		return ask("MemberList.aspx", "card_no=" + card).getJSONObject(0);
	}
}
