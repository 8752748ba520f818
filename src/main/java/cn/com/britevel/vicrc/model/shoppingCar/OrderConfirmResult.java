/*
 * Serializable result of an order submission: the platform order number, the amount due and the
 * creation time, all as Strings. createTime has only a getter here, while the other two fields can
 * also be set.
 */
package cn.com.britevel.vicrc.model.shoppingCar;

import java.io.Serializable;

/**
 * 订单提交结果
 */
public class OrderConfirmResult implements Serializable {
	private static final long serialVersionUID = 272599089314351654L;
	private String po_id; // 平台订单号
	private String orderAmount; // 应付金额
	private String createTime; // 下单时间

	public String getPo_id() {
		return po_id;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setPo_id(String po_id) {
		this.po_id = po_id;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}
}
