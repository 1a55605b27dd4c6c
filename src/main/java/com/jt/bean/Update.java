/*
 * Serializable record of an app update notice; all fields are strings that default to "".
 */
package com.jt.bean;

import java.io.Serializable;

//版本更新信息
public class Update implements Serializable {
	private static final long serialVersionUID = 8807413466329915206L;
	private String content="";//更新内容
	private String downloadurl="";//下载地址
	private String updatetime="";//更新时间
	/**
	 * Text, so callers must parse it before comparing it numerically with an installed version.
	 */
	private String versioncode="";//版本号
	private String versionshow="";//显示版本
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDownloadurl() {
		return downloadurl;
	}
	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getVersioncode() {
		return versioncode;
	}
	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}
	public String getVersionshow() {
		return versionshow;
	}
	public void setVersionshow(String versionshow) {
		this.versionshow = versionshow;
	}
}
