/*
 * Serializable record of one member bill line, covering sale and serial numbers, cashier time,
 * product, three money values, status and store, all held as strings. Every field starts as an
 * empty string, so getters return "" rather than null unless a setter was passed null.
 */
package com.jt.bean;

import java.io.Serializable;

public  class  MemberBills implements Serializable{
	/**
	 * This fixed id keeps earlier serialized bills readable after recompiling; changing it makes
	 * existing streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -8220076012836579968L;
	private String sales_id="";//销售单号
	private String serial_no="";//流水号
	private String time_cashier="";//收银时间
	private String product_name="";//商品名称
	/**
	 * Money values are text, so any sum or comparison needs parsing by the caller, and the empty
	 * default does not parse as a number.
	 */
	private String receivable="";//商品应收
	private String paidin="";//实收
	private String favourable="";//优惠
	private String state="";//状态
	private String pos_type="";//门店
	public String getSales_id() {
		return sales_id;
	}
	public void setSales_id(String sales_id) {
		this.sales_id = sales_id;
	}
	public String getSerial_no() {
		return serial_no;
	}
	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}
	public String getTime_cashier() {
		return time_cashier;
	}
	public void setTime_cashier(String time_cashier) {
		this.time_cashier = time_cashier;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getReceivable() {
		return receivable;
	}
	public void setReceivable(String receivable) {
		this.receivable = receivable;
	}
	public String getPaidin() {
		return paidin;
	}
	public void setPaidin(String paidin) {
		this.paidin = paidin;
	}
	public String getFavourable() {
		return favourable;
	}
	public void setFavourable(String favourable) {
		this.favourable = favourable;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getPos_type() {
		return pos_type;
	}
	public void setPos_type(String pos_type) {
		this.pos_type = pos_type;
	}
	
	
	
	
	
}
