/*
 * Serializable description of one membership level, with id, name, price, stored-value quota and
 * two discounts, each kept as a string that defaults to empty.
 */
package com.jt.bean;

import java.io.Serializable;

//会员等级
public  class  MemberLevelList implements Serializable{
	private static final long serialVersionUID = -4143824048490994316L;
	private String level_id="";//级别id
	private String level_name="";//级别名称
	/**
	 * Price, quota and both discounts are text, so callers must parse them before arithmetic, and
	 * the empty default is not a valid number.
	 */
	private String price="";//价格
	private String stored="";//储值额度
	private String s_discount="";//计次折扣
	private String p_discount="";//计时折扣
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
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getStored() {
		return stored;
	}
	public void setStored(String stored) {
		this.stored = stored;
	}
	public String getS_discount() {
		return s_discount;
	}
	public void setS_discount(String s_discount) {
		this.s_discount = s_discount;
	}
	public String getP_discount() {
		return p_discount;
	}
	public void setP_discount(String p_discount) {
		this.p_discount = p_discount;
	}
	
}
