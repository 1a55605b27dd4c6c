/*
 * Serializable record of one employee with string fields only, each defaulting to "" so getters do
 * not return null unless a setter is given null.
 */
package com.jt.bean;

import java.io.Serializable;

//员工
public class EmployeeList implements Serializable {
	/**
	 * Fixed so that serialized copies stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 2894157530826432310L;
	private String employee_id="";//员工ID
	private String group_id="";//分组ID
	private String group_name="";//分组名称
	private String job_no="";//工牌号
	private String marriage="";//婚否
	private String qq="";//QQ
	private String sex="";//性别
	private String state="";//状态
	private String tel="";//电话
	private String user_name="";//姓名
	public String getEmployee_id() {
		return employee_id;
	}
	public void setEmployee_id(String employee_id) {
		this.employee_id = employee_id;
	}
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getJob_no() {
		return job_no;
	}
	public void setJob_no(String job_no) {
		this.job_no = job_no;
	}
	public String getMarriage() {
		return marriage;
	}
	public void setMarriage(String marriage) {
		this.marriage = marriage;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
