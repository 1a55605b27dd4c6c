/*
 * Serializable record of the logged-in user, holding branch, employee and account data as strings
 * that default to "".
 */
package com.jt.bean;

import java.io.Serializable;

//登录用户
public class User implements Serializable {
	/**
	 * Fixed so that serialized copies stay readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = -3120588211504384019L;
	private String branch_id="";//商户ID
	private String branch_name="";//商户名称
	private String employee_id="";//员工ID
	private String group_name="";//分组名称
	/**
	 * A string flag, not a boolean.
	 */
	private String is_head="";//是否总店
	private String last_login_time="";//最后登录时间
	private String merchant_id="";//商家ID
	/**
	 * One string holding all the module permissions; any split or format is left to callers.
	 */
	private String mods="";//权限模块
	private String user_code="";//账号
	private String user_name="";//姓名
	public String getBranch_id() {
		return branch_id;
	}
	public void setBranch_id(String branch_id) {
		this.branch_id = branch_id;
	}
	public String getBranch_name() {
		return branch_name;
	}
	public void setBranch_name(String branch_name) {
		this.branch_name = branch_name;
	}
	public String getEmployee_id() {
		return employee_id;
	}
	public void setEmployee_id(String employee_id) {
		this.employee_id = employee_id;
	}
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getIs_head() {
		return is_head;
	}
	public void setIs_head(String is_head) {
		this.is_head = is_head;
	}
	public String getLast_login_time() {
		return last_login_time;
	}
	public void setLast_login_time(String last_login_time) {
		this.last_login_time = last_login_time;
	}
	public String getMerchant_id() {
		return merchant_id;
	}
	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	public String getMods() {
		return mods;
	}
	public void setMods(String mods) {
		this.mods = mods;
	}
	public String getUser_code() {
		return user_code;
	}
	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
