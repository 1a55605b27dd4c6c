/*
 * Serializable row of a commission listing that ties one employee and one product to a commission
 * entry, with source, type, order type, store, ratio and amount. All thirteen data fields are
 * strings defaulting to empty, so getters return "" rather than null unless a setter was given
 * null, and nothing here validates or converts them.
 */
package com.jt.bean;

import java.io.Serializable;

public  class  TakeList implements Serializable{
	/**
	 * With this fixed id, fields added later still let older serialized rows load, but those new
	 * fields come back as null rather than "", because field initializers do not run during
	 * deserialization.
	 */
	private static final long serialVersionUID = 4490353968346813321L;
	private String et_id="";//列表ID
	private String time_create = "";//创建时间
	private String employee_id="";//员工ID
	private String employee_name="";//员工名称
	private String job_no="";//工牌号
	private String product_id="";//商品id
	private String product_name="";//商品名称
	private String take_source="";//提成来源
	private String take_type="";//提成类型
	private String order_type="";//订单类型
	private String pos_type="";//门店
	/**
	 * Ratio and amount are text, so parse them before any arithmetic and treat the empty default
	 * as missing rather than zero.
	 */
	private String ratio="";//提成比率
	private String amount="";//提成金额
	public String getEt_id() {
		return et_id;
	}
	public void setEt_id(String et_id) {
		this.et_id = et_id;
	}
	
	public String getEmployee_id() {
		return employee_id;
	}
	public void setEmployee_id(String employee_id) {
		this.employee_id = employee_id;
	}
	public String getEmployee_name() {
		return employee_name;
	}
	public void setEmployee_name(String employee_name) {
		this.employee_name = employee_name;
	}
	public String getJob_no() {
		return job_no;
	}
	public void setJob_no(String job_no) {
		this.job_no = job_no;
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
	public String getTake_source() {
		return take_source;
	}
	public void setTake_source(String take_source) {
		this.take_source = take_source;
	}
	public String getTake_type() {
		return take_type;
	}
	public void setTake_type(String take_type) {
		this.take_type = take_type;
	}
	public String getOrder_type() {
		return order_type;
	}
	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
	public String getPos_type() {
		return pos_type;
	}
	public void setPos_type(String pos_type) {
		this.pos_type = pos_type;
	}
	public String getRatio() {
		return ratio;
	}
	public void setRatio(String ratio) {
		this.ratio = ratio;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getTime_create() {
		return time_create;
	}
	public void setTime_create(String time_create) {
		this.time_create = time_create;
	}
	
}
