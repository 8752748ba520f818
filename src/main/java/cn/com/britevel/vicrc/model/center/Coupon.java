/*
 * Carries one coupon record as received. Every field is a String, including amounts, dates and
 * flags, and the accessors do no validation or conversion. A null or malformed value reaches the
 * caller unchanged. Being Serializable, an instance can be passed whole wherever serialized
 * objects are exchanged.
 */
package cn.com.britevel.vicrc.model.center;

import java.io.Serializable;

public class Coupon implements Serializable {
	/**
	 * Fixed version id, so older serialized forms stay readable only while field changes remain
	 * compatible with them.
	 */
	private static final long serialVersionUID = 2988394992372353761L;

	/**
	 * 代金券ID
	 */
	private String c_id;
	/**
	 * 代金券名称
	 */
	private String c_name;
	/**
	 * 代金券序列号
	 */
	private String c_sn;
	/**
	 * 使用开始
	 */
	private String c_start_time;
	/**
	 * 使用结束
	 */
	private String c_end_time;
	/**
	 * 是否使用
	 */
	private String c_is_use;
	private String c_memo;
	/**
	 * 面值
	 */
	private String c_money;
	/**
	 * 使用条件金额
	 */
	private String c_condition_money;
	/**
	 * 用户ID
	 */
	private String c_user_id;
	/**
	 * 代金券使用订单ID
	 */
	private String c_used_id;
	/**
	 * 创建订单ID
	 */
	private String c_order_id;
	/**
	 * 创建时间
	 */
	private String c_create_time;
	private String ct_id;
	/**
	 * 有效日期类型(0._相对兑换的有效时间 1._绝对的有效日期)
	 */
	private String ct_type;
	private String shop_id;
	/**
	 * 创建代金券的分享团订单ID
	 */
	private String c_from_order_id;
	private String shop_name;
	/**
	 * 是否有效
	 */
	private String is_valid;
	
	/**
	 * Returns the flag exactly as stored; no date comparison happens here, so validity is whatever
	 * the setter received.
	 */
	public String getIs_valid() {
		return is_valid;
	}
	public void setIs_valid(String is_valid) {
		this.is_valid = is_valid;
	}
	public String getC_id() {
		return c_id;
	}
	public void setC_id(String c_id) {
		this.c_id = c_id;
	}
	public String getC_name() {
		return c_name;
	}
	public void setC_name(String c_name) {
		this.c_name = c_name;
	}
	public String getC_sn() {
		return c_sn;
	}
	public void setC_sn(String c_sn) {
		this.c_sn = c_sn;
	}
	/**
	 * Dates stay in whatever text format arrived, so ordering or expiry checks belong to the
	 * caller, after parsing.
	 */
	public String getC_start_time() {
		return c_start_time;
	}
	public void setC_start_time(String c_start_time) {
		this.c_start_time = c_start_time;
	}
	public String getC_end_time() {
		return c_end_time;
	}
	public void setC_end_time(String c_end_time) {
		this.c_end_time = c_end_time;
	}
	public String getC_is_use() {
		return c_is_use;
	}
	public void setC_is_use(String c_is_use) {
		this.c_is_use = c_is_use;
	}
	public String getC_memo() {
		return c_memo;
	}
	public void setC_memo(String c_memo) {
		this.c_memo = c_memo;
	}
	public String getC_money() {
		return c_money;
	}
	public void setC_money(String c_money) {
		this.c_money = c_money;
	}
	/**
	 * This is text, not a number, and string comparison puts "100" before "99". Parse both amounts
	 * before comparing this against c_money or an order total.
	 */
	public String getC_condition_money() {
		return c_condition_money;
	}
	public void setC_condition_money(String c_condition_money) {
		this.c_condition_money = c_condition_money;
	}
	public String getC_user_id() {
		return c_user_id;
	}
	public void setC_user_id(String c_user_id) {
		this.c_user_id = c_user_id;
	}
	public String getC_used_id() {
		return c_used_id;
	}
	public void setC_used_id(String c_used_id) {
		this.c_used_id = c_used_id;
	}
	public String getC_order_id() {
		return c_order_id;
	}
	public void setC_order_id(String c_order_id) {
		this.c_order_id = c_order_id;
	}
	public String getC_create_time() {
		return c_create_time;
	}
	public void setC_create_time(String c_create_time) {
		this.c_create_time = c_create_time;
	}
	public String getCt_id() {
		return ct_id;
	}
	public void setCt_id(String ct_id) {
		this.ct_id = ct_id;
	}
	/**
	 * Returned raw, so callers compare it against the "0" and "1" values from the field's comment
	 * themselves. Any other value passes through unchecked.
	 */
	public String getCt_type() {
		return ct_type;
	}
	public void setCt_type(String ct_type) {
		this.ct_type = ct_type;
	}
	public String getShop_id() {
		return shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public String getC_from_order_id() {
		return c_from_order_id;
	}
	public void setC_from_order_id(String c_from_order_id) {
		this.c_from_order_id = c_from_order_id;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
}
