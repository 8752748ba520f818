/*
 * Read-only serializable pair of a shop's id and name, both kept as Strings, with getters and no
 * setters.
 */
package cn.com.britevel.vicrc.model.orderConfirm;

import java.io.Serializable;

/**
 * 订单店铺信息
 */
public class PromShopInfo implements Serializable {
	private static final long serialVersionUID = 2687635328174246392L;
	private String shop_id; // 店铺ID
	private String shop_name; // 店铺名称

	public String getShop_id() {
		return shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}
}
