/*
 * Shows member growth statistics for one branch and time period. GetData shows a loading dialog,
 * then a background thread builds a signed request, posts it to MemberGrowthAnalysis.aspx and
 * passes the raw reply to handler on the main thread. handler fills four total fields and rebuilds
 * list, which adapter2 draws as one row per member level. Clicking the host-supplied layout opens
 * a popup of branches from Util.branchLists. Picking a branch stores its id in Util.s_branch_id,
 * renames hyzz_name and asks the hosting HYZZFX_Activity's adapter to reLoad.
 */
package com.jt.util;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jt.activity.HYZZFX_Activity;
import com.jt.bean.BranchList;
import com.jt.bean.MemberGrowthAnalysis;
import com.jt.bean.Mlist;
import com.jt.syh_beauty.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class HyzzfxFragment extends Fragment {
    private static final String KEY_CONTENT = "HyzzfxFragment:Content";
    private View view;
    private ListView listView;
    private TextView hyzz_name;
    private LinearLayout layout;
    private TextView two_amount_give; //累计赠送金额
    private TextView two_amount_meter; //累计计量金额
    private TextView two_stored_total; //累计会员储值
    private TextView two_member_num; //累计会员人数

    private Dialog dlg;
    private String sign, timestamp, branch_id, s_branch_id, user_code;
    /**
     * Replaced by the constructor argument and sent unchanged as the time_type request parameter.
     */
    private String time_type = "1";
    /**
     * Rows built by handler and read by adapter2. Each response and each branch choice clears it.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    /**
     * Rebuilt from Util.branchLists on every click of layout. Popup item positions index straight
     * into it.
     */
    private ArrayList<HashMap<String, Object>> branches = new ArrayList<HashMap<String, Object>>();

    private Mlist[] mlists = null;
    private BaseAdapter adapter2;
    private SimpleAdapter adapter;

    private PopupWindow popupWindow;
    private ListView popwindow_lv;
    private View popupWindow_view;

    private TextView textView1, textView2;
    /**
     * Row colours repeat every five rows. For example, row 7 gives 7 % 5 = 2 and gets "#b4b4b4".
     */
    private String[] colors = {"#5fb1f0", "#f0af31", "#b4b4b4", "#81d159", "#f67fc0"};

    //会员成长
    public HyzzfxFragment(String time_type, LinearLayout layout, TextView hyzz_name) {
        this.time_type = time_type;
        this.layout = layout;
        this.hyzz_name = hyzz_name;
    }

    /**
     * Built with the no-argument Handler, so it binds to the looper of the thread that creates the
     * fragment. This lets handleMessage touch views after the worker thread posts to it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                String result = msg.obj.toString();

                try {
                    // Parsing here makes malformed text throw JSONException before any view
                    // changes, so the catch skips the whole update.
                    JSONObject jsonObject = new JSONObject(result);

                    // Cleared before refilling, so rows from an earlier load or branch don't pile
                    // up.
                    list.clear();


                    MemberGrowthAnalysis memberGrowthAnalysis = Util.jsonToMemberGrowthAnalysis(result);
                    //累计赠送金额
                    two_amount_give.setText(memberGrowthAnalysis.getAmount_give() + "");
                    //累计计量金额
                    two_amount_meter.setText(memberGrowthAnalysis.getAmount_meter() + "");
                    //累计会员人数
                    two_member_num.setText(memberGrowthAnalysis.getMember_num() + "");
                    //累计会员储值
                    two_stored_total.setText(memberGrowthAnalysis.getStored_total() + "");

                    mlists = memberGrowthAnalysis.getMlists();

                    // Each Mlist becomes one map keyed name, stored, meter and sales, the same
                    // keys getView reads.
                    for (int i = 0; i < mlists.length; i++) {
                        HashMap<String, Object> arg = new HashMap<String, Object>();
                        arg.put("meter", mlists[i].getAmount_meter());
                        arg.put("sales", mlists[i].getAmount_sales());
                        arg.put("stored", mlists[i].getAmount_stored());
                        arg.put("name", mlists[i].getLevel_name());
                        list.add(arg);
                    }
                    // Setting the adapter again makes the ListView ask getCount anew and redraw
                    // every row.
                    listView.setAdapter(adapter2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Sits outside the try, so a JSON failure still closes the loading dialog.
                if (dlg != null) {
                    dlg.dismiss();
                }
            }
        }
    };
    private String mContent = "???";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores mContent only when the bundle actually holds KEY_CONTENT; otherwise "???"
        // stays.
        if ((savedInstanceState != null)
                && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }
        // Created in onCreate, so it exists before onCreateView calls GetData and the handler sets
        // it on listView.
        adapter2 = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates a fresh row on every call instead of reusing convertView. Concatenating
                // with "" shows a null map value as the text "null".
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.two_list, null);
                TextView two_list_text1 = (TextView) convertView.findViewById(R.id.two_list_text1);
                TextView two_list_text2 = (TextView) convertView.findViewById(R.id.two_list_text2);
                TextView two_list_text3 = (TextView) convertView.findViewById(R.id.two_list_text3);
                TextView two_list_text4 = (TextView) convertView.findViewById(R.id.two_list_text4);
                two_list_text1.setText(list.get(position).get("name") + "");
                two_list_text2.setText(list.get(position).get("stored") + "");
                two_list_text3.setText(list.get(position).get("meter") + "");
                two_list_text4.setText(list.get(position).get("sales") + "");

                int pos = position % 5;

                if (pos == 0) {
                    two_list_text1.setBackgroundColor(Color.parseColor(colors[0]));
                } else if (pos == 1) {
                    two_list_text1.setBackgroundColor(Color.parseColor(colors[1]));
                } else if (pos == 2) {
                    two_list_text1.setBackgroundColor(Color.parseColor(colors[2]));
                } else if (pos == 3) {
                    two_list_text1.setBackgroundColor(Color.parseColor(colors[3]));
                } else if (pos == 4) {
                    two_list_text1.setBackgroundColor(Color.parseColor(colors[4]));
                }


                return convertView;
            }

            @Override
            public long getItemId(int position) {

                return position;
            }

            @Override
            public Object getItem(int position) {

                return list.get(position);
            }

            @Override
            public int getCount() {

                // Returns 0 when list is null, so an empty or missing list just shows no rows.
                return list == null ? 0 : list.size();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_two, null);
        // The popup's content view is inflated once here and reused by every popup the click
        // listener creates.
        popupWindow_view = inflater.inflate(R.layout.activity_popupwindow_left, null, false);

        popwindow_lv = (ListView) popupWindow_view.findViewById(R.id.popwindow_lv);

        listView = (ListView) view.findViewById(R.id.two_list);
        //累计赠送金额
        two_amount_give = (TextView) view.findViewById(R.id.two_amount_give);
        //累计计量金额
        two_amount_meter = (TextView) view.findViewById(R.id.two_amount_meter);
        //累计会员储值
        two_stored_total = (TextView) view.findViewById(R.id.two_stored_total);
        //累计会员人数
        two_member_num = (TextView) view.findViewById(R.id.two_member_num);


        // Listener goes on a view owned by the host, so the constructor must have supplied layout
        // before this runs.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                branches.clear();
                // Read at click time, so the popup shows whatever branch list Util holds at that
                // moment.
                BranchList[] branchLists = Util.branchLists;
                for (int i = 0; i < branchLists.length; i++) {
                    HashMap<String, Object> arg = new HashMap<String, Object>();

                    arg.put("branch_id", branchLists[i].getBranch_id());
                    arg.put("branch_name", branchLists[i].getBranch_name());
                    branches.add(arg);
                }

                // Binds only branch_name to four_text1. branch_id stays in the map for the item
                // click to read.
                adapter = new SimpleAdapter(getActivity(), branches, R.layout.four_list, new String[]{"branch_name"}, new int[]{R.id.four_text1});
                popwindow_lv.setAdapter(adapter);


                // Passing true makes the popup focusable, so the back key and outside touches can
                // dismiss it.
                popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The full screen width in pixels becomes the x offset for showAsDropDown; the y
                // offset is 4 pixels below layout.
                int xPos = dm.widthPixels;


                // The same params object is changed again inside the dismiss listener to restore
                // opacity.
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                // Dims the host window while the popup is open. Every close, the back key's too,
                // sets it back to 1.
                params.alpha = 0.7f;
                getActivity().getWindow().setAttributes(params);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        params.alpha = 1f;
                        getActivity().getWindow().setAttributes(params);
                    }
                });
                popupWindow.showAsDropDown(layout, xPos, 4);
            }
        });

        popwindow_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored in Util so the next request's worker thread reads it as s_branch_id.
                Util.s_branch_id = branches.get(position).get("branch_id") + "";
                hyzz_name.setText(branches.get(position).get("branch_name") + "");
                // Clears the old branch's rows at once, before the reload brings new ones.
                list.clear();

                // The cast assumes the host activity is HYZZFX_Activity and throws
                // ClassCastException otherwise.
                HYZZFX_Activity activity = (HYZZFX_Activity) getActivity();
                activity.getAdapter().reLoad();

                // Dismissing here also fires the dismiss listener. popupWindow is set to null so
                // later checks see no open popup.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;

                    WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                    params.alpha = 1f;
                    getActivity().getWindow().setAttributes(params);
                }

            }
        });

        // A touch on the popup content closes it. Returning false leaves the event unconsumed.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;

                    WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                    params.alpha = 1f;
                    getActivity().getWindow().setAttributes(params);
                }
                return false;
            }
        });
        // Runs on every view creation, so recreating the view fetches the data again.
        GetData();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves mContent under KEY_CONTENT so onCreate can restore it.
        outState.putString(KEY_CONTENT, mContent);
    }

    //请求调用借口
    public void GetData() {

        // Created and shown on the calling thread before the worker starts. handler dismisses it.
        dlg = Util.createLoadingDialog(getActivity(), "正在加载中");
        dlg.show();


        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh timestamp each request changes the MD5 sign, which is computed over the
                // credential string plus that timestamp.
                timestamp = Util.getnewtime();
                sign = Util.stringToMD5("uid=YOUR_UID&upwd=YOUR_PASSWORD&timestamp=" + timestamp);
                branch_id = Util.branch_id;
                s_branch_id = Util.s_branch_id;
                user_code = Util.user_code;

                // Form body in the order timestamp, sign, branch_id, s_branch_id, user_code,
                // time_type. The values go in exactly as read.
                String s = "timestamp=" + timestamp + "&sign=" + sign + "&branch_id=" + branch_id + "&s_branch_id=" + s_branch_id + "&user_code=" + user_code + "&time_type=" + time_type;

                HttpConnectToServer connectToServer = new HttpConnectToServer();
                // sendPost is a network call, which is why this runs on a worker thread rather
                // than the main thread.
                String result = connectToServer.sendPost(Util.Server_Url + "MemberGrowthAnalysis.aspx", s);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // what = 1 is the only value handleMessage acts on. The raw result travels in obj.
                handler.sendMessage(msg);

            }
        });
        // No reference to the thread is kept, and every GetData call starts a new one.
        th.start();
    }
}
