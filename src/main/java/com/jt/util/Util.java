/*
 * Static helpers shared by the app: public session fields, builders that turn commission and
 * product maps into JSON request strings, parsers that turn server replies into bean objects, an
 * MD5 hex digest, date helpers, and small dialog and list view helpers. The parsers read a
 * top-level "data" member, except the update parser, which reads "version"; every parser throws
 * JSONException when a key it reads is missing. TcToJsons yields a bare array string, and a string
 * of that shape is what PdToJson parses from each product map's "take_user" entry, so commission
 * lists can be nested into the product payload. No method here reads or writes the static fields,
 * so they need no call order within this class.
 */
package com.jt.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jt.bean.BranchList;
import com.jt.bean.EmployeeList;
import com.jt.bean.EmployeeTakeReport;
import com.jt.bean.MemberBills;
import com.jt.bean.MemberGrowthAnalysis;
import com.jt.bean.MemberLevelList;
import com.jt.bean.MemberList;
import com.jt.bean.MeterList;
import com.jt.bean.Mlist;
import com.jt.bean.Product;
import com.jt.bean.ProductProfit;
import com.jt.bean.ReportSales;
import com.jt.bean.TakeList;
import com.jt.bean.Update;
import com.jt.bean.User;
import com.jt.syh_beauty.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static, so its fields act as process-wide values
 * visible to any caller.
 */
public class Util {
	/**
	 * Tag passed to Log.w by warnDeprecation.
	 */
	static final String LOG_TAG = "PullToRefresh";// 刷新的
	/**
	 * Mutable flag shared by callers; it starts false and nothing in this class changes it.
	 */
	public static boolean isStaff = false;
	/**
	 * Read once when the class is initialised, from the "server_url" system property, falling back
	 * to the built-in default. Changing the property later does not update this field, but the
	 * field itself is public and can be reassigned.
	 */
	public static String Server_Url = System.getProperty("server_url", "http://203.0.113.10/mfapi/");// 服务器地址

	/**
	 * Branch and user fields start empty and are not filled by any method here; callers must set
	 * them before relying on them. s_branch_id alone starts as "0" rather than empty.
	 */
	public static String branch_id = "";// 商户ID
	public static String s_branch_id = "0";// 商户ID
	public static String user_code = "";// 员工账号
	public static String user_name = "";// 员工姓名
	public static String branch_name = "";// 商户名称
	/**
	 * Stays null until a caller assigns it, for example with the array returned by
	 * jsonToBranchLists; readers must handle null.
	 */
	public static BranchList[] branchLists = null;// 商户号数组
	public static String ep_id = "";
	public static String product_type = "0";

	/**
	 * 输出已弃用属性的警告日志
	 */
	public static void warnDeprecation(String depreacted, String replacement) {
		// Logs only at warning level and throws nothing, so it reports the problem without
		// stopping the caller.
		Log.w(LOG_TAG, "You're using the deprecated " + depreacted
				+ " attr, please switch over to " + replacement);
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getnewtime() {
		// 1.创建SimpleDateFormat对象
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		// 2.创建Date对象
		Date curDate = new Date(System.currentTimeMillis());
		// 3.将创建的Date对象以yyyyMMddHHmmss的形式输出
		return formatter.format(curDate);
	}

	/**
	 * 将提成组装成Json
	 * 
	 * @param hash
	 *            提成数据
	 * @return 组装成的json
	 */
	public static String TcToJsons(List<HashMap<String, String>> hash) {
		// Returns the bare JSON array as a string, for example
		// [{"employee_id":...,"take_type":1,...}], with no outer object. An empty list gives "[]".
		// Only JSONException is caught and turned into null; a map with no "type", or with an
		// "amount", "order_type" or "pos_type" that is not numeric, throws NullPointerException or
		// NumberFormatException to the caller.
		JSONArray array = null;
		try {
			array = new JSONArray();
			JSONObject object = new JSONObject(); // 创建主json
			JSONObject stoneObject = null;

			int length = hash.size();
			for (int i = 0; i < length; i++) { // 添加到主Json中
				stoneObject = new JSONObject();
				stoneObject.put("employee_id", hash.get(i).get("number"));

				// Rows whose "type" equals the fixed ratio label get take_type 1 and keep "amount"
				// as the original string. Any other label gets take_type 2 and has "amount" parsed
				// to a Double, so "12.5" becomes the number 12.5.
				if (hash.get(i).get("type").equals("比例提成")) {
					stoneObject.put("take_type", 1);

					stoneObject.put("ratio", hash.get(i).get("ratio"));
					stoneObject.put("amount", hash.get(i).get("amount"));
				} else {
					stoneObject.put("take_type", 2);
					stoneObject.put("ratio", hash.get(i).get("ratio"));
					stoneObject.put("amount", Double.valueOf(hash.get(i).get("amount")));
				}
				// Both fields are parsed as Double whatever the take type, so they must be numeric
				// strings in every row.
				stoneObject.put("order_type",
						Double.valueOf(hash.get(i).get("order_type")));
				stoneObject.put("pos_type",
						Double.valueOf(hash.get(i).get("pos_type")));
				array.put(stoneObject);
			}
			object.put("take_user", array);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return array.toString();// 把json的格式的数据转换成字符串类型
	}

	/**
	 * 将提成组装成Json
	 * 
	 * @param hash
	 *            提成数据
	 * @return 组装成的json
	 */
	public static String TcToJson(List<HashMap<String, String>> hash) {
		// Builds the same entries as TcToJsons, but wraps them as {"take_user":[...]}. An empty
		// list therefore gives {"take_user":[]} rather than "[]". Returns null only on
		// JSONException; bad numbers or a missing "type" throw to the caller.
		JSONArray array = null;
		JSONObject object = null;
		try {
			array = new JSONArray();
			object = new JSONObject(); // 创建主json
			JSONObject stoneObject = null;

			int length = hash.size();
			for (int i = 0; i < length; i++) { // 添加到主Json中
				stoneObject = new JSONObject();
				stoneObject.put("employee_id", hash.get(i).get("number"));

				// "type" must be present: calling equals on a null value throws
				// NullPointerException before any JSON is written for that row.
				if (hash.get(i).get("type").equals("比例提成")) {
					stoneObject.put("take_type", 1);

					stoneObject.put("ratio", hash.get(i).get("ratio"));
					stoneObject.put("amount", hash.get(i).get("amount"));
				} else {
					stoneObject.put("take_type", 2);
					stoneObject.put("ratio", hash.get(i).get("ratio"));
					stoneObject.put("amount", Double.valueOf(hash.get(i).get("amount")));
				}
				stoneObject.put("order_type",
						Double.valueOf(hash.get(i).get("order_type")));
				stoneObject.put("pos_type",
						Double.valueOf(hash.get(i).get("pos_type")));
				array.put(stoneObject);
			}
			object.put("take_user", array);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return object.toString();// 把json的格式的数据转换成字符串类型
	}

	/**
	 * 将扣减组装成Json
	 * 
	 * @param hash
	 *            产品数据
	 * @return 组装成的json, 没有数据时返回空串
	 */
	public static String PdToJson(List<HashMap<String, Object>> hash) {
		// Values are Objects, so each entry is written as whatever type the caller stored, except
		// "take_user", "zhekou" and "amount_sales", which go through toString. There are three
		// outcomes: null when JSON building fails, "" when the list is empty, and otherwise
		// {"product":[...]}.
		JSONArray array = null;
		JSONObject object = null;
		try {
			array = new JSONArray();
			object = new JSONObject(); // 创建主json
			JSONObject stoneObject = null;

			int length = hash.size();
			for (int i = 0; i < length; i++) { // 添加到主Json中
				stoneObject = new JSONObject();
				stoneObject.put("product_id", hash.get(i).get("product_id"));

				stoneObject.put("meter_id", hash.get(i).get("meter_id"));

				stoneObject.put("price", hash.get(i).get("price"));
				// The map key "number" is sent under the name "pkg_num".
				stoneObject.put("pkg_num", hash.get(i).get("number"));
				JSONArray ja = null;
				// The stored value's toString must be a JSON array, such as the string TcToJsons
				// returns. A null entry throws NullPointerException, and text that is not an array
				// throws JSONException, which makes the whole method return null.
				ja = new JSONArray(hash.get(i).get("take_user").toString());
				stoneObject.put("take_user", ja);
				// The map key "zhekou" is sent as "discount" after parsing to Double. A
				// non-numeric value throws NumberFormatException, which is not caught here.
				stoneObject.put("discount",
						Double.valueOf(hash.get(i).get("zhekou").toString()));
				stoneObject.put("amount_sales", Double.valueOf(hash.get(i)
						.get("amount_sales").toString()));

				array.put(stoneObject);
			}
			object.put("product", array);

			// The check comes after the array is filled, so an empty input returns "" and never
			// returns the {"product":[]} string.
			if (array.length() == 0) {
				return "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return object.toString();// 把json的格式的数据转换成字符串类型
	}

	/**
	 * @param info
	 *            需要MD5加密的明文
	 * @return 加密后的字符串, 加密失败则返回null
	 */
	public static String stringToMD5(String info) {
		// Stays null unless hashing succeeds, so both caught failure paths return null. A null
		// info throws NullPointerException from getBytes, which is not caught.
		String md5 = null;
		byte[] messageDigest;

		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			// The text is encoded as UTF-8 before hashing, so the same text always gives the same
			// digest on any device locale.
			messageDigest = digest.digest(info.getBytes("UTF-8"));

			// 字符数组转化成字符串
			StringBuilder hexString = new StringBuilder(
					messageDigest.length * 2);
			// Each of the 16 digest bytes becomes two lowercase hex digits, giving 32 characters.
			// b & 0xFF turns the signed byte into 0..255, so byte -1 becomes ff.
			for (byte b : messageDigest) {
				// Integer.toHexString drops leading zeros, so bytes below 0x10 get a "0" prefix.
				// For example, 0x0a would otherwise be written as just "a" and shorten the result.
				if ((b & 0xFF) < 0x10)
					hexString.append("0");
				hexString.append(Integer.toHexString(b & 0xFF));
			}
			md5 = hexString.toString();
		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		} catch (UnsupportedEncodingException e1) {

			e1.printStackTrace();
		}
		return md5;

	}

	/**
	 * 转换成用户
	 * 
	 * @param jsonstr
	 *            json字符串
	 * @return 用户
	 * @throws JSONException
	 *             json解析异常
	 */
	public static User jsonToUser(String jsonstr) throws JSONException {

		// Expects {"data":{...}} and reads the user fields from the nested object. Each field uses
		// getString, so a missing key throws JSONException, and a number or boolean is returned in
		// string form. The returned User is not copied into the static session fields.
		JSONObject gjo = new JSONObject(jsonstr);
		gjo = gjo.getJSONObject("data");
		User user = new User();
		user.setBranch_id(gjo.getString("branch_id"));
		user.setBranch_name(gjo.getString("branch_name"));
		user.setEmployee_id(gjo.getString("employee_id"));
		user.setGroup_name(gjo.getString("group_name"));
		user.setIs_head(gjo.getString("is_head"));
		user.setLast_login_time(gjo.getString("last_login_time"));
		user.setMerchant_id(gjo.getString("merchant_id"));
		user.setMods(gjo.getString("mods"));
		user.setUser_code(gjo.getString("user_code"));
		user.setUser_name(gjo.getString("user_name"));
		return user;
	}

	/**
	 * 转换成计次卡
	 * 
	 * @param jsonstr
	 *            json字符串
	 * @return 计次卡
	 * @throws JSONException
	 *             json解析异常
	 */
	public static MeterList[] jsonToJc(String jsonstr) throws JSONException {

		// Parses {"data":[...]} into an array of the same length, so an empty "data" array gives a
		// zero-length array rather than null. The gjo variable is reused for each element. Any
		// element without one of the keys read here makes the whole call throw.
		JSONObject gjo = new JSONObject(jsonstr);
		JSONArray ja = gjo.getJSONArray("data");
		MeterList[] meterlists = new MeterList[ja.length()];
		for (int i = 0; i < ja.length(); i++) {
			gjo = ja.getJSONObject(i);
			MeterList meterlist = new MeterList();
			meterlist.setMember_id(gjo.getString("member_id"));
			meterlist.setMeter_count(gjo.getString("meter_count"));
			meterlist.setMeter_id(gjo.getString("meter_id"));
			meterlist.setNumber_limit(gjo.getString("number_limit"));
			meterlist.setPrice(gjo.getString("price"));
			meterlist.setProduct_id(gjo.getString("product_id"));
			meterlist.setProduct_name(gjo.getString("product_name"));
			meterlist.setTime_limit(gjo.getString("time_limit"));
			meterlists[i] = meterlist;
		}
		return meterlists;
	}

	/**
	 * 转换成产品
	 * 
	 * @param jsonstr
	 *            json字符串
	 * @return 产品
	 * @throws JSONException
	 *             json解析异常
	 */
	public static Product[] jsonToProduct(String jsonstr) throws JSONException {
		// Same pattern as jsonToJc: one Product per element of the "data" array, with every field
		// read through getString. A missing key in any element aborts the whole parse.
		JSONObject gjo = new JSONObject(jsonstr);
		JSONArray ja = gjo.getJSONArray("data");
		Product[] products = new Product[ja.length()];
		for (int i = 0; i < ja.length(); i++) {
			gjo = ja.getJSONObject(i);
			Product product = new Product();
			product.setCategory_id(gjo.getString("category_id"));
			product.setCategory_name(gjo.getString("category_name"));
			product.setDiscount(gjo.getString("discount"));
			product.setIntegral(gjo.getString("integral"));
			product.setIs_discount(gjo.getString("is_discount"));
			product.setIs_package(gjo.getString("is_package"));
			product.setProduct_id(gjo.getString("product_id"));
			product.setProduct_name(gjo.getString("product_name"));
			product.setProduct_type(gjo.getString("product_type"));
			product.setSold_price(gjo.getString("sold_price"));
			product.setUnit_id(gjo.getString("unit_id"));
			product.setUnit_name(gjo.getString("unit_name"));

			products[i] = product;
		}
		return products;
	}

	/**
	 * 转换成员工
	 * 
	 * @param jsonstr
	 *            json字符串
	 * @return 员工
	 * @throws JSONException
	 *             json解析异常
	 */
	public static EmployeeList[] jsonToEmployees(String jsonstr)
			throws JSONException {

		// One EmployeeList per "data" element. Every key, including "qq" and "marriage", is
		// required by getString; an element lacking one throws JSONException.
		JSONObject gjo = new JSONObject(jsonstr);
		JSONArray ja = gjo.getJSONArray("data");
		EmployeeList[] employees = new EmployeeList[ja.length()];
		for (int i = 0; i < ja.length(); i++) {
			gjo = ja.getJSONObject(i);
			EmployeeList emp = new EmployeeList();
			emp.setEmployee_id(gjo.getString("employee_id"));
			emp.setGroup_id(gjo.getString("group_id"));
			emp.setGroup_name(gjo.getString("group_name"));
			emp.setJob_no(gjo.getString("job_no"));
			emp.setMarriage(gjo.getString("marriage"));
			emp.setQq(gjo.getString("qq"));
			emp.setSex(gjo.getString("sex"));
			emp.setState(gjo.getString("state"));
			emp.setTel(gjo.getString("tel"));
			emp.setUser_name(gjo.getString("user_name"));

			employees[i] = emp;
		}
		return employees;
	}

	/**
	 * 将json字符串转换成会员信息
	 * 
	 * @param jsonstr
	 *            等待转换的json字符串
	 * @return 转换完毕的会员数组
	 * @throws JSONException
	 *             json解析异常
	 */
	public static MemberList[] jsonToMemberList(String jsonstr)
			throws JSONException {
		// Mixes typed and string reads. getInt("state") and getDouble("amount_credit") accept
		// numbers or numeric strings and throw on anything else.
		JSONObject gjo = new JSONObject(jsonstr);
		JSONArray ja = gjo.getJSONArray("data");
		MemberList[] memberLists = new MemberList[ja.length()];
		for (int i = 0; i < memberLists.length; i++) {
			gjo = ja.getJSONObject(i);
			MemberList memberList = new MemberList();
			memberList.setAddress(gjo.getString("address"));
			memberList.setAmount_stored(gjo.getString("amount_stored"));
			memberList.setBirthday(gjo.getString("birthday"));
			memberList.setCard_no(gjo.getString("card_no"));
			memberList.setIntegral(gjo.getString("integral"));
			memberList.setIs_lunar(gjo.getString("is_lunar"));
			memberList.setLevel_id(gjo.getString("level_id"));
			memberList.setLevel_name(gjo.getString("level_name"));
			memberList.setMember_id(gjo.getString("member_id"));
			memberList.setMember_name(gjo.getString("member_name"));
			memberList.setMobile(gjo.getString("mobile"));
			memberList.setSex(gjo.getString("sex"));
			memberList.setTime_limit(gjo.getString("time_limit"));
			memberList.setTime_reg(gjo.getString("time_reg"));
			memberList.setState(gjo.getInt("state"));
			memberList.setAmount_credit(gjo.getDouble("amount_credit"));
			// Unlike the other keys, "card_pwd" is read with optString, so a missing key gives ""
			// instead of throwing.
			memberList.setCard_pwd(gjo.optString("card_pwd"));

			// Sets the same "card_no" value that was already set above, so the result is
			// unchanged.
			memberList.setCard_no(gjo.getString("card_no"));

			memberLists[i] = memberList;
		}
		return memberLists;
	}

	/**
	 * 将json字符串转换成会员账单
	 * 
	 * @param jsonstr
	 *            等待转换的json字符串
	 * @return 转换完毕的会员账单数组
	 * @throws JSONException
	 *             json解析异常
	 */
	public static MemberBills[] jsonToMemberBills(String jsonstr)
			throws JSONException {
		// One MemberBills per "data" element. All amounts are kept as strings, so callers must
		// parse them before doing arithmetic.
		JSONObject gjo = new JSONObject(jsonstr);
		JSONArray ja = gjo.getJSONArray("data");
		MemberBills[] memberBills = new MemberBills[ja.length()];
		for (int i = 0; i < memberBills.length; i++) {
			gjo = ja.getJSONObject(i);
			MemberBills memberBill = new MemberBills();
			memberBill.setFavourable(gjo.getString("favourable"));
			memberBill.setPaidin(gjo.getString("paidin"));
			memberBill.setPos_type(gjo.getString("pos_type"));
			memberBill.setProduct_name(gjo.getString("product_name"));
			memberBill.setReceivable(gjo.getString("receivable"));
			memberBill.setSales_id(gjo.getString("sales_id"));
			memberBill.setSerial_no(gjo.getString("serial_no"));
			memberBill.setState(gjo.getString("state"));
			memberBill.setTime_cashier(gjo.getString("time_cashier"));
			memberBills[i] = memberBill;
		}
		return memberBills;
	}

	/**
	 * 将json字符串转换成产品利润表
	 * 
	 * @param string
	 *            等待转换的json字符串
	 * @return 转换完毕的产品利润表数组
	 * @throws JSONException
	 *             json解析异常
	 */
	public static ProductProfit[] jsonToProductProfits(String string)
			throws JSONException {
		// The amounts are read with getDouble and "pkg_num" with getInt, so values that are not
		// numeric throw JSONException. getInt truncates a fractional value, so 2.7 becomes 2.
		JSONObject gjo = new JSONObject(string);
		JSONArray ja = gjo.getJSONArray("data");
		ProductProfit[] productProfits = new ProductProfit[ja.length()];
		for (int i = 0; i < productProfits.length; i++) {
			gjo = ja.getJSONObject(i);
			ProductProfit productProfit = new ProductProfit();
			productProfit.setProduct_id(gjo.getString("product_id"));
			productProfit.setBought_price(gjo.getDouble("bought_price"));
			productProfit.setGross_profit(gjo.getDouble("gross_profit"));
			productProfit.setPkg_num(gjo.getInt("pkg_num"));
			productProfit.setProduct_name(gjo.getString("product_name"));
			productProfit.setSales_amount(gjo.getDouble("sales_amount"));
			productProfit.setSold_price(gjo.getDouble("sold_price"));

			productProfits[i] = productProfit;
		}
		return productProfits;
	}

	/**
	 * 将json字符串转换员工的提成报表
	 * 
	 * @param string
	 *            等待转换的json字符串
	 * @return 转换完毕的员工的提成报表
	 * @throws JSONException
	 *             json解析异常
	 */
	public static EmployeeTakeReport[] jsonToEmployeeTakeReports(String string)
			throws JSONException {
		// One report row per "data" element. "amount" and "amount_perf" must be numeric, and the
		// id, name and job number are read as strings.
		JSONObject gjo = new JSONObject(string);
		JSONArray ja = gjo.getJSONArray("data");
		EmployeeTakeReport[] employeeTakeReports = new EmployeeTakeReport[ja
				.length()];
		for (int i = 0; i < employeeTakeReports.length; i++) {
			gjo = ja.getJSONObject(i);
			EmployeeTakeReport employeeTakeReport = new EmployeeTakeReport();
			employeeTakeReport.setAmount(gjo.getDouble("amount"));
			employeeTakeReport.setAmount_perf(gjo.getDouble("amount_perf"));
			employeeTakeReport.setEmployee_id(gjo.getString("employee_id"));
			employeeTakeReport.setEmployee_name(gjo.getString("employee_name"));
			employeeTakeReport.setJob_no(gjo.getString("job_no"));

			employeeTakeReports[i] = employeeTakeReport;
		}
		return employeeTakeReports;
	}

	/**
	 * 将json字符串转换成会员增长分析
	 * 
	 * @param string
	 *            等待转换的json字符串
	 * @return 转换完毕的会员增长分析
	 * @throws JSONException
	 *             json解析异常
	 */
	public static MemberGrowthAnalysis jsonToMemberGrowthAnalysis(String string)
			throws JSONException {
		// Here "data" is an object, not an array. It holds four totals plus an "mlist" array,
		// which is converted into an Mlist array and attached with setMlists. An empty "mlist"
		// gives a zero-length array.
		MemberGrowthAnalysis mAnalysis = new MemberGrowthAnalysis();
		JSONObject ja = new JSONObject(string).getJSONObject("data");
		mAnalysis.setAmount_give(ja.getDouble("amount_give"));
		mAnalysis.setAmount_meter(ja.getDouble("amount_meter"));
		mAnalysis.setMember_num(ja.getInt("member_num"));
		mAnalysis.setStored_total(ja.getDouble("stored_total"));
		JSONArray jsonArray = ja.getJSONArray("mlist");
		Mlist[] mlists = new Mlist[jsonArray.length()];
		for (int i = 0; i < mlists.length; i++) {
			JSONObject gjo = jsonArray.getJSONObject(i);
			Mlist mlist = new Mlist();
			mlist.setAmount_meter(gjo.getDouble("amount_meter"));
			mlist.setAmount_sales(gjo.getDouble("amount_sales"));
			mlist.setAmount_stored(gjo.getDouble("amount_stored"));
			mlist.setLevel_name(gjo.getString("level_name"));
			mlists[i] = mlist;
		}
		mAnalysis.setMlists(mlists);

		return mAnalysis;
	}

	/**
	 * 将json字符串转换成商户列表
	 * 
	 * @param string
	 *            等待转换的json字符串
	 * @return 转换完毕的商户列表数组
	 * @throws JSONException
	 *             json解析异常
	 */
	public static BranchList[] jsonToBranchLists(String string)
			throws JSONException {
		// Produces only ids and names. The result suits the static branchLists field, but this
		// method does not assign it.
		JSONObject gjo = new JSONObject(string);
		JSONArray ja = gjo.getJSONArray("data");
		BranchList[] branchLists = new BranchList[ja.length()];
		for (int i = 0; i < branchLists.length; i++) {
			gjo = ja.getJSONObject(i);
			BranchList branchList = new BranchList();
			branchList.setBranch_id(gjo.getString("branch_id"));
			branchList.setBranch_name(gjo.getString("branch_name"));

			branchLists[i] = branchList;
		}
		return branchLists;
	}

	/**
	 * 将json字符串转换成提成流水数组
	 * 
	 * @param jsonstr
	 *            等待转换的json字符串
	 * @return 提成流水数组
	 * @throws JSONException
	 *             json解析异常
	 */
	public static TakeList[] jsonToTakeList(String jsonstr) throws JSONException {

		// Every field is read as a string, including "ratio", "take_type" and "amount", so numeric
		// values come back in their text form.
		JSONObject gjo = new JSONObject(jsonstr);
		JSONArray ja = gjo.getJSONArray("data");
		TakeList[] takeLists = new TakeList[ja.length()];
		for (int i = 0; i < takeLists.length; i++) {
			gjo = ja.getJSONObject(i);
			TakeList takeList = new TakeList();
			takeList.setAmount(gjo.getString("amount"));
			takeList.setEmployee_id(gjo.getString("employee_id"));
			takeList.setEmployee_name(gjo.getString("employee_name"));
			takeList.setEt_id(gjo.getString("et_id"));
			takeList.setJob_no(gjo.getString("job_no"));
			takeList.setOrder_type(gjo.getString("order_type"));
			takeList.setPos_type(gjo.getString("pos_type"));
			takeList.setProduct_id(gjo.getString("product_id"));
			takeList.setProduct_name(gjo.getString("product_name"));
			takeList.setRatio(gjo.getString("ratio"));
			takeList.setTake_source(gjo.getString("take_source"));
			takeList.setTake_type(gjo.getString("take_type"));
			takeList.setTime_create(gjo.getString("time_create"));
			takeLists[i] = takeList;
		}
		return takeLists;
	}

	/**
	 * 将json字符串转换成会员等级
	 * 
	 * @param jsonstr
	 *            等待转换的json字符串
	 * @return 会员等级数组
	 * @throws JSONException
	 *             json解析异常
	 */
	public static MemberLevelList[] jsonToMemberLevelList(String jsonstr)
			throws JSONException {
		// Discounts, price and the "stored" field are all kept as strings.
		JSONObject gjo = new JSONObject(jsonstr);
		JSONArray ja = gjo.getJSONArray("data");
		MemberLevelList[] memberLevelLists = new MemberLevelList[ja.length()];
		for (int i = 0; i < memberLevelLists.length; i++) {
			gjo = ja.getJSONObject(i);
			MemberLevelList memberLevelList = new MemberLevelList();
			memberLevelList.setLevel_id(gjo.getString("level_id"));
			memberLevelList.setLevel_name(gjo.getString("level_name"));
			memberLevelList.setP_discount(gjo.getString("p_discount"));
			memberLevelList.setPrice(gjo.getString("price"));
			memberLevelList.setS_discount(gjo.getString("s_discount"));
			memberLevelList.setStored(gjo.getString("stored"));
			memberLevelLists[i] = memberLevelList;
		}
		return memberLevelLists;
	}

	/**
	 * json字符串转换成销售报表
	 * 
	 * @param jsonstr
	 *            等待转换的json字符串
	 * @return 销售报表数组
	 * @throws JSONException
	 *             json解析异常
	 */
	public static ReportSales[] jsonToReportSales(String jsonstr)
			throws JSONException {
		// Reads five numeric totals per element. A missing or non-numeric total throws
		// JSONException.
		JSONObject gjo = new JSONObject(jsonstr);
		JSONArray ja = gjo.getJSONArray("data");
		ReportSales[] reportSales = new ReportSales[ja.length()];
		for (int i = 0; i < reportSales.length; i++) {
			gjo = ja.getJSONObject(i);
			ReportSales reportSale = new ReportSales();
			reportSale.setAmount_meter(gjo.getDouble("amount_meter"));
			reportSale.setAmount_p(gjo.getDouble("amount_p"));
			reportSale.setAmount_s(gjo.getDouble("amount_s"));
			reportSale.setAmount_stored(gjo.getDouble("amount_stored"));
			reportSale.setAmount_sum(gjo.getDouble("amount_sum"));
			reportSales[i] = reportSale;
		}

		return reportSales;
	}

	/**
	 * json字符串转换成更新信息
	 * 
	 * @param jsonstr
	 *            等待转换的json字符串
	 * @return 更新实体
	 * @throws JSONException
	 *             json解析异常
	 */
	public static Update jsonToupdate(String jsonstr) throws JSONException {
		// Reads the top-level "version" object instead of "data". get(...).toString() turns
		// numbers into their text, so versioncode 12 is stored as "12". A missing key throws
		// JSONException.
		JSONObject jo = new JSONObject(jsonstr);
		Update udt = new Update();
		JSONObject jjo = jo.getJSONObject("version");
		udt.setContent(jjo.get("content").toString());
		udt.setDownloadurl(jjo.get("downloadurl").toString());
		udt.setUpdatetime(jjo.get("updatetime").toString());
		udt.setVersioncode(jjo.get("versioncode").toString());
		udt.setVersionshow(jjo.get("versionshow").toString());
		return udt;
	}

	/**
	 * 将日期字符串转换成Date
	 * 
	 * @param strDate
	 *            输入的日期字符串
	 * @return Date日期
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date strToDateLong(String strDate) {
		// Parsing with a ParsePosition returns null on text that does not match, instead of
		// throwing ParseException. Text that follows a valid yyyy-MM-dd prefix is ignored. A fresh
		// formatter is built on each call, because SimpleDateFormat instances are not safe to
		// share across threads.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		ParsePosition pos = new ParsePosition(0);
		Date strtodate = formatter.parse(strDate, pos);
		return strtodate;
	}

	/**
	 * 将日期转换成字符串
	 * 
	 * @param dateDate
	 *            需要转换的日期
	 * @return 转换好的日期字符串
	 */
	@SuppressLint("SimpleDateFormat")
	public static String dateToStrLong(Date dateDate) {
		// Formats in the device's default time zone with zero-padded month and day. A null date
		// throws.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(dateDate);
		return dateString;
	}

	/**
	 * ET时间日期选择器
	 * 
	 * @param content
	 *            上下文
	 * @param et
	 *            需要选择日期的ET
	 */
	public static void ETshowDatepick(Context content, final EditText et) {
		// Opens a date picker set to today. Confirming writes yyyy-MM-dd into the EditText; the
		// dialog has no negative button.
		AlertDialog.Builder builder = new AlertDialog.Builder(content);
		View view = View.inflate(content, R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.date_picker);
		builder.setView(view);

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// Calendar.MONTH is zero-based, and so is DatePicker's month argument, so the value is
		// passed through unchanged here.
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);
		builder.setTitle("选取起始时间");
		builder.setPositiveButton("确  定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						// getMonth() is zero-based, so 1 is added. %02d pads month and day, so the
						// fourth month's fifth day reads -04-05.
						sb.append(String.format("%d-%02d-%02d",
								datePicker.getYear(),
								datePicker.getMonth() + 1,
								datePicker.getDayOfMonth()));
						et.setText(sb);
						dialog.cancel();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 获取到当前日期
	 * 
	 * @return
	 */
	public static String getnowdate() {
		// Builds yyyy-M-d with no zero padding, so single-digit months and days are one character.
		// This differs from the padded text the pickers and dateToStrLong produce.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		return new StringBuilder().append(cal.get(Calendar.YEAR)).append("-")
				.append(cal.get(Calendar.MONTH) + 1).append("-")
				.append(cal.get(Calendar.DAY_OF_MONTH)).toString();

	}

	/**
	 * TV时间日期选择器
	 * 
	 * @param content
	 *            上下文
	 * @param tv
	 *            需要选择日期的TV
	 */
	public static void TVshowDatepick(Context content, final TextView tv) {
		// Same dialog as ETshowDatepick, but it writes the picked date into a TextView. Any change
		// to one should be mirrored in the other.
		AlertDialog.Builder builder = new AlertDialog.Builder(content);
		View view = View.inflate(content, R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.date_picker);
		builder.setView(view);

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);
		builder.setTitle("选取起始时间");
		builder.setPositiveButton("确  定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						// Month is stored zero-based in the picker, hence the +1. The padding
						// keeps the format identical to dateToStrLong.
						sb.append(String.format("%d-%02d-%02d",
								datePicker.getYear(),
								datePicker.getMonth() + 1,
								datePicker.getDayOfMonth()));
						tv.setText(sb);
						dialog.cancel();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 转换成2小数
	 * 
	 * @param number
	 *            需要转换的数字
	 * @return 转换好的字符串
	 */
	public static String TwoToDouble(double number) {
		// Always gives two decimals, with at least one integer digit and no grouping separators.
		// For example, 3 becomes "3.00", 0.5 becomes "0.50" and 1234.5 becomes "1234.50". Rounding
		// uses DecimalFormat's default half-even mode.
		DecimalFormat df = new DecimalFormat("######0.00");
		String st = df.format(number);
		return st;
	}

	/**
	 * 获取版本号
	 * 
	 * @param content
	 *            上下文
	 * @return 版本号
	 */
	public static String getVersion(Context content) {
		// Any failure, such as the package not being found, is caught, and a fixed message is
		// returned in place of a version name. Callers cannot tell that message apart from a real
		// version by its type.
		try {
			PackageManager manager = content.getPackageManager();
			PackageInfo info = manager.getPackageInfo(content.getPackageName(),
					0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return "找不到版本号";
		}
	}

	/**
	 * 得到自定义的progressDialog
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the inner dialog_view layout found below is what becomes
		// the dialog's content.
		View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.drawable.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息

		// Uses the custom loading_dialog style. The dialog is only built and returned here; the
		// caller must show it and later dismiss it.
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		// With cancelling disabled, back presses do not close the dialog, so the caller must
		// dismiss it or it stays on screen.
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		// Sets the inner dialog_view layout as content, filling the dialog window.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;

	}

	/**
	 * 根据子项动态计算listview高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();

		// With no adapter the height is left untouched. This must run after the adapter is set,
		// and again whenever its data changes.
		if (listAdapter != null) {
			int totalHeight = 0;
			// Each row view is created fresh through getView with no recycled view, so the cost
			// grows with the number of items.
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				// listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				// 计算子项View 的宽高
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}

			// Requires the ListView to already have layout params, for example from being inflated
			// inside a parent; otherwise params is null and setting height throws.
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Adds one divider between each pair of rows. For example, 3 rows of 50 px with 2 px
			// dividers gives 150 + 2 × 2 = 154 px. Math.max keeps the divider term at 0 for an
			// empty list, so the height becomes 0.
			params.height = totalHeight
					+ (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));

			listView.setLayoutParams(params);
		}
	}
}
