/*
 * Holds reply values for promotion, purchase, QR code and recommendation operations as plain
 * getter and setter fields, with no logic. Promotion and purchase data appear twice: once as raw
 * LinkedHashMap structures and once as typed PromotionInfo and PurchaseInfo objects. Nothing here
 * converts one form into the other, so each pair is set and read independently. The getters return
 * the stored references themselves.
 */
package cn.com.britevel.vicrc.model;

import cn.com.britevel.vicrc.model.seach.PromotionInfo;
import cn.com.britevel.vicrc.model.seach.PurchaseInfo;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class OtherParams implements Serializable {
	/**
	 * Fixed so that instances serialized with this class shape can still be read back. Change it
	 * only when the serialized form should become incompatible.
	 */
	private static final long serialVersionUID = -9060534709243160467L;
	private String low_price;
	private PurchaseInfo purchaseInfo;
	
	/**
	 * Each element is an insertion-ordered map with Object values, so serializing this object
	 * succeeds only if those values are themselves serializable.
	 */
	private List<LinkedHashMap<String, Object>> promotion_info;
	private LinkedHashMap<String, Object> purchase_info;
	/**
	 * Kept separately from promotion_info, and setting one leaves the other untouched.
	 */
	private List<PromotionInfo> listPromotionInfo;
	private String qrcode;
	private String url;
	private String hasRecommendNum;
	private String code;
	/**
	 * Kept as text, so a caller that needs a number must parse it and handle a null or non-numeric
	 * value.
	 */
	private String expireHour;
	private String recommendNum;

	public String getLow_price() {
		return low_price;
	}

	public void setLow_price(String low_price) {
		this.low_price = low_price;
	}

	public PurchaseInfo getPurchaseInfo() {
		return purchaseInfo;
	}

	public void setPurchaseInfo(PurchaseInfo purchaseInfo) {
		this.purchaseInfo = purchaseInfo;
	}

	public List<LinkedHashMap<String, Object>> getPromotion_info() {
		return promotion_info;
	}

	public void setPromotion_info(List<LinkedHashMap<String, Object>> promotion_info) {
		this.promotion_info = promotion_info;
	}

	public LinkedHashMap<String, Object> getPurchase_info() {
		return purchase_info;
	}

	public void setPurchase_info(LinkedHashMap<String, Object> purchase_info) {
		this.purchase_info = purchase_info;
	}

	public List<PromotionInfo> getListPromotionInfo() {
		return listPromotionInfo;
	}

	public void setListPromotionInfo(List<PromotionInfo> listPromotionInfo) {
		this.listPromotionInfo = listPromotionInfo;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getExpireHour() {
		return expireHour;
	}

	public void setExpireHour(String expireHour) {
		this.expireHour = expireHour;
	}

	public String getHasRecommendNum() {
		return hasRecommendNum;
	}

	public void setHasRecommendNum(String hasRecommendNum) {
		this.hasRecommendNum = hasRecommendNum;
	}

	public String getRecommendNum() {
		return recommendNum;
	}

	public void setRecommendNum(String recommendNum) {
		this.recommendNum = recommendNum;
	}
}
