/*
 * Aggregate for a member growth report that holds a member count, three double totals and an array
 * of per-level Mlist rows.
 */
package com.jt.bean;

public class MemberGrowthAnalysis { 
	private int member_num;
	private double stored_total;
	private double amount_give;
	private double amount_meter;
	/**
	 * Null until setMlists is called; the getter and setter hand over the same array reference, so
	 * changes to its elements are seen by every holder.
	 */
	private Mlist[] mlists;
	
	public int getMember_num() {
		return member_num;
	}
	public void setMember_num(int member_num) {
		this.member_num = member_num;
	}
	public double getStored_total() {
		return stored_total;
	}
	public void setStored_total(double stored_total) {
		this.stored_total = stored_total;
	}
	public double getAmount_give() {
		return amount_give;
	}
	public void setAmount_give(double amount_give) {
		this.amount_give = amount_give;
	}
	public double getAmount_meter() {
		return amount_meter;
	}
	public void setAmount_meter(double amount_meter) {
		this.amount_meter = amount_meter;
	}
	public Mlist[] getMlists() {
		return mlists;
	}
	public void setMlists(Mlist[] mlists) {
		this.mlists = mlists;
	}
	

	
}
