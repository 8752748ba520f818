/*
 * Holds a purchase limit for one goods id: a flag, start and end times and a quantity, all Strings
 * stored as set. GoodsInfo holds one of these through its purchase_info field. Nothing here parses
 * the times or checks that start precedes end. There is no g_purchase_type field, unlike
 * GoodsInfo's inner purchase_info class.
 */
package cn.com.britevel.vicrc.model.seach;

import java.io.Serializable;

/**
 * 限购 的实体类
 * 
 */

public class PurchaseInfo implements Serializable  {

	private static final long serialVersionUID = 6130882129406596074L;

	private String g_id;
	private String g_is_purchase;
	private String g_purchase_start_time;
	private String g_purchase_end_time;
	private String g_purchase_num;

	public String getG_id() {
		return g_id;
	}

	public void setG_id(String g_id) {
		this.g_id = g_id;
	}

	public String getG_is_purchase() {
		return g_is_purchase;
	}

	public void setG_is_purchase(String g_is_purchase) {
		this.g_is_purchase = g_is_purchase;
	}

	public String getG_purchase_start_time() {
		return g_purchase_start_time;
	}

	public void setG_purchase_start_time(String g_purchase_start_time) {
		this.g_purchase_start_time = g_purchase_start_time;
	}

	public String getG_purchase_end_time() {
		return g_purchase_end_time;
	}

	public void setG_purchase_end_time(String g_purchase_end_time) {
		this.g_purchase_end_time = g_purchase_end_time;
	}

	public String getG_purchase_num() {
		return g_purchase_num;
	}

	public void setG_purchase_num(String g_purchase_num) {
		this.g_purchase_num = g_purchase_num;
	}
}
