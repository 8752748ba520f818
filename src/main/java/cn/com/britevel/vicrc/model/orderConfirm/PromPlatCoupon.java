package cn.com.britevel.vicrc.model.orderConfirm;

import java.io.Serializable;

/**
 * 平台可用优惠券
 */
public class PromPlatCoupon implements Serializable {
	private static final long serialVersionUID = 4195269513192211573L;
	private String c_id; // 优惠券ID
	private String c_name; // 名称
	private String c_money; // 面额
	private String c_condition_money; // 满多少可用
	private String c_end_time; // 截止时间
}
