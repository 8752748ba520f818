/*
 * Serializable type with no data fields; it carries only its serialVersionUID.
 */
package cn.com.britevel.vicrc.model.orderConfirm;

import java.io.Serializable;

/**
 * 平台可用优惠券
 */
public class PromPlatCoupon implements Serializable {
	private static final long serialVersionUID = 4195269513192211573L;
}
