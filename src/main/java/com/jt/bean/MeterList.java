/*
 * Serializable record of one count-based card tied to a member and a product. Each field is a
 * string that defaults to "", including the price and counts.
 */
package com.jt.bean;

import java.io.Serializable;

//计次卡
public class MeterList implements Serializable {
	private static final long serialVersionUID = 5123864937408562781L;
	private String meter_id="";//计次卡ID
	private String member_id="";//会员ID
	private String product_id="";//商品id
	private String product_name="";//商品名称
	private String price="";//价格
	/**
	 * Text, like number_limit, so callers parse both before comparing remaining uses with the
	 * total.
	 */
	private String meter_count="";//剩余次数
	private String number_limit="";//总次数
	private String time_limit="";//到期日期
	public String getMeter_id() {
		return meter_id;
	}
	public void setMeter_id(String meter_id) {
		this.meter_id = meter_id;
	}
	public String getMember_id() {
		return member_id;
	}
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getMeter_count() {
		return meter_count;
	}
	public void setMeter_count(String meter_count) {
		this.meter_count = meter_count;
	}
	public String getNumber_limit() {
		return number_limit;
	}
	public void setNumber_limit(String number_limit) {
		this.number_limit = number_limit;
	}
	public String getTime_limit() {
		return time_limit;
	}
	public void setTime_limit(String time_limit) {
		this.time_limit = time_limit;
	}
}
