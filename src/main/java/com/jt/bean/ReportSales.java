/*
 * Serializable totals for a sales report, split into timed, counted, stored-value payment and
 * stored-value amounts plus an overall sum.
 */
package com.jt.bean;

import java.io.Serializable;

public  class  ReportSales implements Serializable{
	private static final long serialVersionUID = -5523446381109840292L;
	/**
	 * These boxed Doubles start at 0.0, but the setters accept null, and a null read into a
	 * primitive double throws NullPointerException on unboxing.
	 */
	private Double amount_sum=0.0;//方案金额
	private Double amount_p=0.0;//计时
	private Double amount_s=0.0;//计次
	private Double amount_meter=0.0;//储值支付
	private Double amount_stored=0.0;//储值
	public Double getAmount_sum() {
		return amount_sum;
	}
	public void setAmount_sum(Double amount_sum) {
		this.amount_sum = amount_sum;
	}
	public Double getAmount_p() {
		return amount_p;
	}
	public void setAmount_p(Double amount_p) {
		this.amount_p = amount_p;
	}
	public Double getAmount_s() {
		return amount_s;
	}
	public void setAmount_s(Double amount_s) {
		this.amount_s = amount_s;
	}
	public Double getAmount_meter() {
		return amount_meter;
	}
	public void setAmount_meter(Double amount_meter) {
		this.amount_meter = amount_meter;
	}
	public Double getAmount_stored() {
		return amount_stored;
	}
	public void setAmount_stored(Double amount_stored) {
		this.amount_stored = amount_stored;
	}
	
	
}
