/*
 * One per-level row held in the MemberGrowthAnalysis array, made of a level name and three double
 * amounts.
 */
package com.jt.bean;

public class  Mlist{
	/**
	 * Null until set, unlike the three amounts, which start at 0.0.
	 */
	private String level_name;
	private double amount_stored;
	private double amount_meter;
	private double amount_sales;
	public String getLevel_name() {
		return level_name;
	}
	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}
	public double getAmount_stored() {
		return amount_stored;
	}
	public void setAmount_stored(double amount_stored) {
		this.amount_stored = amount_stored;
	}
	public double getAmount_meter() {
		return amount_meter;
	}
	public void setAmount_meter(double amount_meter) {
		this.amount_meter = amount_meter;
	}
	public double getAmount_sales() {
		return amount_sales;
	}
	public void setAmount_sales(double amount_sales) {
		this.amount_sales = amount_sales;
	}
	
	
}
