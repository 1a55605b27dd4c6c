package com.jt.syh_beauty;

/**是否输出调试信息*/
public final class BuildConfig {
	public static final boolean DEBUG = false;
}
