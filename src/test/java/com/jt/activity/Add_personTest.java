/*
 * Checks how Add_person works out a commission against the 200 cash passed from ADD_TC_Activity,
 * both as a ratio and as a fixed amount, and what it hands back.
 */
package com.jt.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jt.syh_beauty.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Add_personTest extends ActivityFlow {

	@Test
	public void ratioAndFixedAreWorkedOutAgainstTheMoney() {
		Intent it = new Intent().putExtra("class", "充值").putExtra("xianjin", "200");
		ADD_TC_Activity tc = Robolectric.buildActivity(ADD_TC_Activity.class, it).setup().get();
		tc.findViewById(R.id.tv_add_person).performClick();
		Add_person p = pickPerson(tc, 1, 0, "0.1");
		TextView text = (TextView) p.findViewById(R.id.tv_text);
		assertEquals(3, ((Spinner) p.findViewById(R.id.sp_person_number)).getAdapter().getCount());
		// A ratio of 0.1 on 200 cash gives 20.00.
		assertEquals("当前提成金额：20.00", text.getText().toString());

		((Spinner) p.findViewById(R.id.sp_tc_type)).setSelection(1);
		frame();
		p.findViewById(R.id.tv_finish).performClick(); // nothing typed for the new type yet
		// Switching type does not carry the old numbers over: the fixed type with nothing typed
		// returns a ratio of 0.0 and an amount of 0.0.
		assertEquals("2,王芳,固定提成,1,0.0,0.0,1002", shadowOf(p).getResultIntent().getStringExtra("data"));
		EditText value = (EditText) p.findViewById(R.id.et_bili);
		assertEquals("请输入固定提成", value.getHint().toString());
		value.setText("30");
		// A fixed 30 against 200 cash is shown as the ratio 30 / 200 = 0.15.
		assertEquals("当前提成比例：0.15", text.getText().toString());
		p.findViewById(R.id.tv_finish).performClick();
		assertEquals(1, shadowOf(p).getResultCode());
		assertEquals("2,王芳,固定提成,1,0.15,30.00,1002", shadowOf(p).getResultIntent().getStringExtra("data"));
	}
}
