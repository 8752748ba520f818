/*
 * Serializable type with no data fields; it carries only its serialVersionUID.
 */
package cn.com.britevel.vicrc.model.orderConfirm;

import java.io.Serializable;

/**
 * 店铺可用优惠券
 */
public class PromShopCouponInfo implements Serializable {
	private static final long serialVersionUID = 990120612517596917L;
}
