/*
 * Gson fills both time strings from a reply's data object by field name; with no setters, absent
 * keys stay null.
 */
package cn.com.britevel.vicrc.model.center;

import java.io.Serializable;

/**
 * 活动时间（yyyyMMddHHmmss）
 */
public class ActivityDate implements Serializable {
	private static final long serialVersionUID = 4371257431375131704L;
	private String begin_time; // 开始时间
	private String end_time; // 结束时间

	public String getBegin_time() {
		return begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}
}
