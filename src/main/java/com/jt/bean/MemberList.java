/*
 * Serializable record of one member card, holding identity, contact, level, balance and date data
 * as strings. Only the card state and the credit amount are numeric. A new object reads state 0
 * and credit 0.0 until they are set.
 */
package com.jt.bean;

import java.io.Serializable;

//会员
public class MemberList implements Serializable {
	/**
	 * Fixed so that serialized copies stay readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = -7269061317414519342L;
	private String member_id="";//会员ID
	private String member_name="";//会员姓名
	private String card_no="";//卡号
	private String card_pwd="";//卡密码
	private String sex="";//性别 1男 2女
	private String birthday="";//生日
	private String is_lunar="";//是否农历
	private String mobile="";//手机
	private String address="";//地址
	private String level_id="";//级别id
	private String level_name="";//级别名称
	/**
	 * Kept as text, so callers must parse it before doing arithmetic.
	 */
	private String amount_stored="";//储值余额
	private String integral="";//积分
	private String time_limit="";//到期日期
	private String time_reg="";//注册日期
	/**
	 * Defaults to 0, which is the normal state, when it is never set.
	 */
	private int state;//卡状态 0正常 1禁用 2挂失
	/**
	 * Defaults to 0.0 when it is never set.
	 */
	private double amount_credit;//挂账金额
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public String getMember_name() {
		return member_name;
	}
	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}
	public String getCard_no() {
		return card_no;
	}
	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}
	public String getCard_pwd() {
		return card_pwd;
	}
	public void setCard_pwd(String card_pwd) {
		this.card_pwd = card_pwd;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getIs_lunar() {
		return is_lunar;
	}
	public void setIs_lunar(String is_lunar) {
		this.is_lunar = is_lunar;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLevel_id() {
		return level_id;
	}
	public void setLevel_id(String level_id) {
		this.level_id = level_id;
	}
	public String getLevel_name() {
		return level_name;
	}
	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}
	public String getAmount_stored() {
		return amount_stored;
	}
	public void setAmount_stored(String amount_stored) {
		this.amount_stored = amount_stored;
	}
	public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public String getTime_limit() {
		return time_limit;
	}
	public void setTime_limit(String time_limit) {
		this.time_limit = time_limit;
	}
	public String getTime_reg() {
		return time_reg;
	}
	public void setTime_reg(String time_reg) {
		this.time_reg = time_reg;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public double getAmount_credit() {
		return amount_credit;
	}
	public void setAmount_credit(double amount_credit) {
		this.amount_credit = amount_credit;
	}
}
