/*
 * Gson sets the single status field from the exchange reply, and nothing here changes it
 * afterwards.
 */
package cn.com.britevel.vicrc.model.center;

import java.io.Serializable;

/**
 * 优惠券兑换结果
 */
public class ExchangeCoupon implements Serializable {
	private static final long serialVersionUID = 1820801989368220983L;
	private String status; // "true" 兑换成功

	public String getStatus() {
		return status;
	}
}
