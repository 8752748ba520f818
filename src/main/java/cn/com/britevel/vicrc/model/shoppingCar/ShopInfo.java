/*
 * Holds one shop of the shopping cart: its id, names, descriptions, logo path and service
 * contacts. It also holds its goods as CarGoodsInfo entries, and promotions both as typed
 * PromotionInfo objects and as raw key-value maps. Accessors only read or write their own field,
 * so no list is copied and nothing ties one field to another.
 */
package cn.com.britevel.vicrc.model.shoppingCar;

import cn.com.britevel.vicrc.model.seach.PromotionInfo;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class ShopInfo implements Serializable {
	
	/**
	 * 购物车店铺信息
	 */
	private static final long serialVersionUID = 1563808504091111498L;

	
	
	/**
	 * shop_describe and shop_desc are separate fields; setting one leaves the other as it was.
	 */
	private String shop_describe;
	private String shop_id;

	/**
	 * Elements are CarGoodsInfo, which is Serializable, so they serialize along with the shop as
	 * long as the list object itself is serializable.
	 */
	private List<CarGoodsInfo> listCarGoodsInfo;
	
	private String shop_name;
	/**
	 * Untyped rows whose LinkedHashMap keeps keys in insertion order. For serialization, every
	 * Object value in them must itself be Serializable.
	 */
	private List<LinkedHashMap<String, Object>> data;

	private List<PromotionInfo> listPromotionInfo;
	
	private String shop_desc;
	private String shop_logo_path;
	private String si_kefu_mobile;
	private String si_kefu_qq;
	/**
	 * Kept apart from listPromotionInfo; neither list is ever filled from the other.
	 */
	private List<LinkedHashMap<String, Object>> promotion;
	
	public List<PromotionInfo> getListPromotionInfo() {
		return listPromotionInfo;
	}

	public void setListPromotionInfo(List<PromotionInfo> listPromotionInfo) {
		this.listPromotionInfo = listPromotionInfo;
	}

	public List<LinkedHashMap<String, Object>> getPromotion() {
		return promotion;
	}

	public void setPromotion(List<LinkedHashMap<String, Object>> promotion) {
		this.promotion = promotion;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_describe() {
		return shop_describe;
	}

	public void setShop_describe(String shop_describe) {
		this.shop_describe = shop_describe;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public List<CarGoodsInfo> getListCarGoodsInfo() {
		return listCarGoodsInfo;
	}

	public void setListCarGoodsInfo(List<CarGoodsInfo> listCarGoodsInfo) {
		this.listCarGoodsInfo = listCarGoodsInfo;
	}

	public List<LinkedHashMap<String, Object>> getData() {
		return data;
	}

	public void setData(List<LinkedHashMap<String, Object>> data) {
		this.data = data;
	}

	public String getShop_desc() {
		return shop_desc;
	}

	public void setShop_desc(String shop_desc) {
		this.shop_desc = shop_desc;
	}

	public String getShop_logo_path() {
		return shop_logo_path;
	}

	public void setShop_logo_path(String shop_logo_path) {
		this.shop_logo_path = shop_logo_path;
	}

	public String getSi_kefu_mobile() {
		return si_kefu_mobile;
	}

	public void setSi_kefu_mobile(String si_kefu_mobile) {
		this.si_kefu_mobile = si_kefu_mobile;
	}

	public String getSi_kefu_qq() {
		return si_kefu_qq;
	}

	public void setSi_kefu_qq(String si_kefu_qq) {
		this.si_kefu_qq = si_kefu_qq;
	}

	
	
}
