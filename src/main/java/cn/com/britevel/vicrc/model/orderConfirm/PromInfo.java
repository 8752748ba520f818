/*
 * Read-only serializable record of one shop promotion, holding its id, name, discount amount, type
 * code and end time. Every field is a String, including the amount and the time, so callers parse
 * these values themselves.
 */
package cn.com.britevel.vicrc.model.orderConfirm;

import java.io.Serializable;

/**
 * 店铺优惠活动
 */
public class PromInfo implements Serializable {
	private static final long serialVersionUID = 434098205243707435L;
	private String pmn_id; // 活动ID（数字）
	private String name; // 活动名称
	private String price; // 优惠金额
	private String code; // 活动类型 COUPON / MJIAN / MQUAN / MBAOYOU
	private String end_time; // 结束时间

	public String getPmn_id() {
		return pmn_id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getCode() {
		return code;
	}

	public String getEnd_time() {
		return end_time;
	}
}
