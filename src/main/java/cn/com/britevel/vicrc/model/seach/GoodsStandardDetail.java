/*
 * Holds the pdt_ values of one product entry: serial, weight, prices, stock counts and purchase
 * limits, each a String kept exactly as set through plain getter/setter pairs, and serializable
 * with a fixed version. No field is parsed or checked, so a stock of abc or a negative price is
 * accepted and must be validated by callers. toString reports most fields but leaves out both
 * purchase-number fields.
 */
package cn.com.britevel.vicrc.model.seach;

import java.io.Serializable;

public class GoodsStandardDetail implements Serializable {

	/**
	 * Fixed serialization version; changing it breaks reading instances serialized under the old
	 * value.
	 */
	private static final long serialVersionUID = -2863458580431332438L;

	/**
	 * Separate from purchase_num below; the two are never synced, so each must be set on its own.
	 */
	private String pdt_purchase_num;//限购数量
	private String pdt_sn;
	private String pdt_stock;
	private String pdt_weight;
	private String pdt_memo;
	private String pdt_id;
	private String pdt_sale_price;
	private String pdt_market_price;
	private String pdt_on_way_stock;
	private String pdt_is_combination_goods;
	/**
	 * A single declaration that creates three independent String fields, each with its own getter
	 * and setter.
	 */
	private String total,ava,freeze;
	private String purchase_num;

	public String getPdt_stock() {
		return pdt_stock;
	}

	public void setPdt_stock(String pdt_stock) {
		this.pdt_stock = pdt_stock;
	}

	public String getPdt_sn() {
		return pdt_sn;
	}

	public void setPdt_sn(String pdt_sn) {
		this.pdt_sn = pdt_sn;
	}

	public String getPdt_weight() {
		return pdt_weight;
	}

	public void setPdt_weight(String pdt_weight) {
		this.pdt_weight = pdt_weight;
	}

	public String getPdt_memo() {
		return pdt_memo;
	}

	public void setPdt_memo(String pdt_memo) {
		this.pdt_memo = pdt_memo;
	}

	public String getPdt_id() {
		return pdt_id;
	}

	public void setPdt_id(String pdt_id) {
		this.pdt_id = pdt_id;
	}

	public String getPdt_sale_price() {
		return pdt_sale_price;
	}

	public void setPdt_sale_price(String pdt_sale_price) {
		this.pdt_sale_price = pdt_sale_price;
	}

	public String getPdt_market_price() {
		return pdt_market_price;
	}

	public void setPdt_market_price(String pdt_market_price) {
		this.pdt_market_price = pdt_market_price;
	}

	public String getPdt_on_way_stock() {
		return pdt_on_way_stock;
	}

	public void setPdt_on_way_stock(String pdt_on_way_stock) {
		this.pdt_on_way_stock = pdt_on_way_stock;
	}

	public String getPdt_is_combination_goods() {
		return pdt_is_combination_goods;
	}

	public void setPdt_is_combination_goods(String pdt_is_combination_goods) {
		this.pdt_is_combination_goods = pdt_is_combination_goods;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getAva() {
		return ava;
	}

	public void setAva(String ava) {
		this.ava = ava;
	}

	public String getFreeze() {
		return freeze;
	}

	public void setFreeze(String freeze) {
		this.freeze = freeze;
	}

    public String getPdt_purchase_num() {
        return pdt_purchase_num;
    }

	public void setPdt_purchase_num(String pdt_purchase_num) {
		this.pdt_purchase_num = pdt_purchase_num;
	}

	public String getPurchase_num() {
		return purchase_num;
	}

	public void setPurchase_num(String purchase_num) {
		this.purchase_num = purchase_num;
	}

	/**
	 * Prints pdt_stock last although it is declared third, and omits pdt_purchase_num and
	 * purchase_num; null values appear as 'null' inside quotes.
	 */
	@Override public String toString() {
		return "GoodsStandardDetail{"
			+ "pdt_sn='" + pdt_sn + '\''
			+ ", pdt_weight='" + pdt_weight + '\''
			+ ", pdt_memo='" + pdt_memo + '\''
			+ ", pdt_id='" + pdt_id + '\''
			+ ", pdt_sale_price='" + pdt_sale_price + '\''
			+ ", pdt_market_price='" + pdt_market_price + '\''
			+ ", pdt_on_way_stock='" + pdt_on_way_stock + '\''
			+ ", pdt_is_combination_goods='" + pdt_is_combination_goods + '\''
			+ ", total='" + total + '\''
			+ ", ava='" + ava + '\''
			+ ", freeze='" + freeze + '\''
			+ ", pdt_stock='" + pdt_stock + '\''
			+ '}';
	}
}
