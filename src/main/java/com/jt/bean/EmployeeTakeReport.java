/*
 * Mutable per-employee record pairing identity fields with two double amounts; it holds no logic
 * beyond getters and setters, and its strings stay null until set while both amounts start at 0.0.
 */
package com.jt.bean;

public class EmployeeTakeReport {
	private  String employee_id;
	private  String job_no; //工牌号
	private  String employee_name;
	/**
	 * This field is public, so it can be written directly as well as through setAmount_perf.
	 */
	public double amount_perf;
	private  double amount;
	
	
	public String getEmployee_id() {
		return employee_id;
	}
	public void setEmployee_id(String employee_id) {
		this.employee_id = employee_id;
	}
	public String getJob_no() {
		return job_no;
	}
	public void setJob_no(String job_no) {
		this.job_no = job_no;
	}
	public String getEmployee_name() {
		return employee_name;
	}
	public void setEmployee_name(String employee_name) {
		this.employee_name = employee_name;
	}
	public double getAmount_perf() {
		return amount_perf;
	}
	public void setAmount_perf(double amount_perf) {
		this.amount_perf = amount_perf;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	


	
}
