/*
 * Builds an order from three lists, each filled by a round trip to Add_Activity. The type extra 1,
 * 2 or 3 selects what is added, and the returned resultCode selects which list and adapter receive
 * the returned map. Every returned map is also appended to the shared list, which tv_next
 * serializes with Util.PdToJson. tv_next sums price and amount_sales over list_cp and list_fw into
 * ysje and ssje, then opens XFKD_Activity: with type 1 and the card number when the switch is on,
 * or type 0 and an empty card number when it is off.
 */
package com.jt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jt.syh_beauty.R;
import com.jt.util.Adapter_LV;
import com.jt.util.SwitchButton;
import com.jt.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Order_Activity extends Activity implements View.OnClickListener{
	private ListView lv_fw;
	private ListView lv_cp;
	private ListView lv_jcxm;
	private TextView tv_finish,tv_next;
	private SwitchButton sb;
	private EditText et_hy_number;
	private List<HashMap<String,Object>> list_fw;
	private List<HashMap<String,Object>> list_cp;
	private List<HashMap<String,Object>> list_jcxm;
	/**
	 * Holds every returned map of all three kinds in arrival order. Only this list reaches
	 * XFKD_Activity, as JSON; list_fw, list_cp and list_jcxm feed the on-screen lists.
	 */
	private List<HashMap<String,Object>> list=new ArrayList<HashMap<String,Object>>();
	private Adapter_LV adapter_fw,adapter_cp,adapter_jcxm;
	private TextView tv_add_cp,tv_add_fw,tv_add_jcxm;
	private LinearLayout ll_jc,ll_hy;
	/**
	 * Starts true and follows the sb switch. tv_next uses it to choose between the card-number
	 * branch and the type 0 branch.
	 */
	private Boolean isMember=true;
	private String ysje,ssje;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		init();
		perform();
		
	}
	/**
	 * init() must run first, because this method uses sb and ll_jc, which init() looks up. ll_hy
	 * is looked up here instead.
	 */
	private void perform()
	{
		ll_hy=(LinearLayout) findViewById(R.id.ll_hy);
		sb.setType(1);
		sb.setOnChangeListener(new SwitchButton.OnChangeListener() {
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				if(state)
				{
					ll_jc.setVisibility(View.VISIBLE);
					ll_hy.setVisibility(View.VISIBLE);
					isMember=true;
				}else
				{
					ll_jc.setVisibility(View.GONE);
					ll_hy.setVisibility(View.GONE);
					isMember=false;
				}
			}
		});
	}
	private void init()
	{
		sb=(SwitchButton) findViewById(R.id.is_hy_sk);
		ll_jc=(LinearLayout) findViewById(R.id.ll_jc);
		// The tv_back view is stored as tv_finish, and onClick treats a tap on it as close.
		tv_finish=(TextView) findViewById(R.id.tv_back);
		tv_finish.setOnClickListener(this);
		tv_add_cp=(TextView) findViewById(R.id.tv_add_cp);
		tv_add_cp.setOnClickListener(this);
		tv_add_fw=(TextView) findViewById(R.id.tv_add_fw);
		tv_add_fw.setOnClickListener(this);
		tv_add_jcxm=(TextView) findViewById(R.id.tv_add_jcxm);
		tv_add_jcxm.setOnClickListener(this);
		tv_next=(TextView) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);
		et_hy_number=(EditText) findViewById(R.id.et_hy_number);
		lv_fw=(ListView) findViewById(R.id.lv_fw);
		lv_cp=(ListView) findViewById(R.id.lv_cp);
		lv_jcxm=(ListView) findViewById(R.id.lv_jcxm);
		
		//设置listviw和适配器
		list_fw=new ArrayList<HashMap<String,Object>>();
		adapter_fw=new Adapter_LV(this, list_fw);
		lv_fw.setAdapter(adapter_fw);
		// Each list's height is set here and recomputed after every add in onActivityResult, so
		// the height follows the item count.
		Util.setListViewHeightBasedOnChildren(lv_fw);
		
		list_cp=new ArrayList<HashMap<String,Object>>();
		adapter_cp=new Adapter_LV(this, list_cp);
		lv_cp.setAdapter(adapter_cp);
		Util.setListViewHeightBasedOnChildren(lv_cp);
		
		list_jcxm=new ArrayList<HashMap<String,Object>>();
		adapter_jcxm=new Adapter_LV(this, list_jcxm);
		lv_jcxm.setAdapter(adapter_jcxm);
		Util.setListViewHeightBasedOnChildren(lv_jcxm);
		
	}
	
	
	@Override
	public void onClick(View v) {
		if(v==tv_add_cp)
		{
			Intent it=new Intent(this,Add_Activity.class);
			it.putExtra("type", 2);
			startActivityForResult(it, 0);
		}
		else if(v==tv_add_fw)
		{
			Intent it=new Intent(this,Add_Activity.class);
			it.putExtra("type", 1);
			startActivityForResult(it, 0);
		}else if(v==tv_add_jcxm)
		{
			// Type 3 items need a card number, passed as card_no, so the field is checked before
			// Add_Activity opens.
			if(!et_hy_number.getText().toString().equals(""))
			{
				Intent it=new Intent(this,Add_Activity.class);
				it.putExtra("type", 3);
				it.putExtra("card_no", et_hy_number.getText().toString());
				startActivityForResult(it, 0);	
			}else
			{
				Toast.makeText(this, "请输入会员卡号", Toast.LENGTH_SHORT).show();
			}
		}else if(v==tv_finish)
		{
			finish();
		}
		else if(v==tv_next)
		{
			String products=Util.PdToJson(list);
			double ys=0.0,ss=0.0;
			// Only product and service rows count toward the totals; list_jcxm items are in the
			// JSON but add nothing. Each map needs numeric price and amount_sales strings, or
			// valueOf throws. For example, a product at 100/80 plus a service at 50/50 gives ysje
			// "150.0" and ssje "130.0".
			for(int i=0;i<list_cp.size();i++)
			{
				 ys=ys+Double.valueOf(list_cp.get(i).get("price").toString());
			     ss=ss+Double.valueOf(list_cp.get(i).get("amount_sales").toString());
					
			}
			for(int i=0;i<list_fw.size();i++)
			{
				ys=ys+Double.valueOf(list_fw.get(i).get("price").toString());
			    ss=ss+Double.valueOf(list_fw.get(i).get("amount_sales").toString());
			}
			ysje=(ys)+"";
			ssje=(ss)+"";
			// Only the member branch requires the card field. With the switch off, card_no is sent
			// as an empty string whatever was typed.
			if(isMember)
			{
			       if(!et_hy_number.getText().toString().equals(""))
			       {
			    	   Intent it =new Intent(this,XFKD_Activity.class);
				       it.putExtra("type", 1);
				       it.putExtra("card_no", et_hy_number.getText().toString());
				       it.putExtra("ysje", ysje);
			           it.putExtra("ssje", ssje);
				       it.putExtra("product", products);
				       startActivity(it);
				       finish();
			       }else
			       {
			    	   Toast.makeText(this, "请输入会员卡号", Toast.LENGTH_SHORT).show();
			       }
				
			}else
			{
				Intent it =new Intent(this,XFKD_Activity.class);
				it.putExtra("type", 0);
				it.putExtra("card_no", "");
				it.putExtra("ysje", ysje);
		        it.putExtra("ssje", ssje);
			    it.putExtra("product", products);
			    startActivity(it);
			    finish();
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All three requests use requestCode 0, so resultCode alone decides which list gets the
		// item. A cancelled Add_Activity returns a code that matches no case.
		HashMap<String, Object> hash = null;
		if(data!=null)
		{
			Bundle b=data.getExtras();
			hash=(HashMap<String, Object>) b.getSerializable("data");
		}

		switch (resultCode) {
		//如果是服务
		case 1:
			     list_fw.add(hash);
			     adapter_fw.notifyDataSetChanged();
			     Util.setListViewHeightBasedOnChildren(lv_fw);
			break;
         case 2:
        	 list_cp.add(hash);
        	 adapter_cp.notifyDataSetChanged();
        	 Util.setListViewHeightBasedOnChildren(lv_cp);
	        break;	
        case 3:
        	list_jcxm.add(hash);
       	    adapter_jcxm.notifyDataSetChanged();
       	    Util.setListViewHeightBasedOnChildren(lv_jcxm);
	        break;
		}
		// The null check keeps list free of empties when no data came back. A non-null map is
		// added here even when resultCode matched no case.
		if (hash != null)
			list.add(hash);
	}
}
