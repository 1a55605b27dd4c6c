/*
 * Serializable holder for one branch's id and name, with both fields defaulting to empty strings.
 */
package com.jt.bean;

import java.io.Serializable;

//商户
public class BranchList implements Serializable {
	private static final long serialVersionUID = 6613202759434806017L;
	private String branch_id="";//商户ID
	private String branch_name="";//商户名称
	public String getBranch_id() {
		return branch_id;
	}
	public void setBranch_id(String branch_id) {
		this.branch_id = branch_id;
	}
	public String getBranch_name() {
		return branch_name;
	}
	public void setBranch_name(String branch_name) {
		this.branch_name = branch_name;
	}
}
