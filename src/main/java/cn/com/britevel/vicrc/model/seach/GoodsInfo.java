/*
 * Carries one product's details for display and for order lines: prices, stock, shop contact data,
 * pictures, refund state, promotions and a purchase limit, all as plain fields behind
 * getter/setter pairs. Most values are Strings stored and returned as given, with no parsing or
 * checks. Pictures live in a List and an array side by side, promotions in a List of
 * PromotionInfo, and the limit in one PurchaseInfo. toString prints only part of the fields, and
 * the two non-static inner classes at the end each need an enclosing GoodsInfo instance.
 */
package cn.com.britevel.vicrc.model.seach;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * @描述:商品详情信息实体类
 */
public class GoodsInfo implements Serializable {
	
	/**
	 * Fixed serialization version; instances serialized before a change to it will not
	 * deserialize.
	 */
	private static final long serialVersionUID = -1085755105068526601L;
	private String g_id;
	private String avg_score;//评分
	private String g_name;
	private String g_price;
	private String g_picture;
	private String g_keywords;
	private String g_stock;
	private String g_salenum;
	private String max_price;//最高价
	private String min_price;//最低价
	private String pdt_market_price;//市场价
	private String g_description;
	private String g_market_price;
	private String g_weight;
	private String g_unit;
	private String g_desc;
	private String g_remark;
	/**
	 * Sale, limit and hot flags are Strings; this class accepts any value for them.
	 */
	private String g_on_sale;
	private String g_is_purchase;
	private String g_overseas_purchase;
	private String shop_name;
	private String si_kefu_mobile;
	private String si_kefu_qq;
	private String gp_picture;
	/**
	 * The List and the array are separate picture holders; setting one leaves the other as it was.
	 */
	private List<String> sub_pictures;//详情图片
	private String detailPictures[];//详情图片
	/**
	 * Starts true for each new instance, so it reads true until a caller sets false.
	 */
	private boolean havePicture = true;

	private String oi_nums;//退货商品数量
	private String pdt_sale_price;
	private String oi_ship_status;
	private String oi_price;
	private String pdt_id;
	private String oi_spec_name;
	private String refund_status;//退货状态
	private String refund_unms;//退货中未处理数量

	private String g_hot;
	/**
	 * Reached as listPromotionInfo rather than promotion_info, because the getter and setter use
	 * that name; anything that maps by bean property names sees listPromotionInfo, and likewise
	 * purchaseInfo for the next field.
	 */
	private List<PromotionInfo> promotion_info;
	private PurchaseInfo purchase_info;
	private String has_comment;//是否已评论
	private String shop_id;
	private String shop_logo_path;
	/**
	 * Returns the stored List itself, so changes a caller makes to it show up in this object.
	 */
	public List<String> getSub_pictures() {
		return sub_pictures;
	}

	public void setSub_pictures(List<String> sub_pictures) {
		this.sub_pictures = sub_pictures;
	}
	public List<PromotionInfo> getListPromotionInfo() {
		return promotion_info;
	}

	public PurchaseInfo getPurchaseInfo() {
		return purchase_info;
	}

	/**
	 * Replaces the list reference outright; passing null clears the promotions.
	 */
	public void setListPromotionInfo(List<PromotionInfo> listPromotionInfo) {
		this.promotion_info = listPromotionInfo;
	}

	public void setPurchaseInfo(PurchaseInfo purchaseInfo) {
		this.purchase_info = purchaseInfo;
	}

	public void setAvg_score(String avg_score) {
		this.avg_score = avg_score;
	}
	public String getAvg_score() {
		return avg_score;
	}

	public String getG_overseas_purchase() {
		return g_overseas_purchase;
	}

	public void setG_overseas_purchase(String g_overseas_purchase) {
		this.g_overseas_purchase = g_overseas_purchase;
	}

	public String getRefund_status() {
		return refund_status;
	}

	public void setRefund_status(String refund_status) {
		this.refund_status = refund_status;
	}

	public String getRefund_unms() {
		return refund_unms;
	}

	public void setRefund_unms(String refund_unms) {
		this.refund_unms = refund_unms;
	}

	public void setG_is_purchase(String g_is_purchase) {
		this.g_is_purchase = g_is_purchase;
	}
	public String getG_is_purchase() {
		return g_is_purchase;
	}

	public String getPdt_market_price() {
		return pdt_market_price;
	}

	public void setPdt_market_price(String pdt_market_price) {
		this.pdt_market_price = pdt_market_price;
	}

	public String getHas_comment() {
		return has_comment;
	}

	public void setHas_comment(String has_comment) {
		this.has_comment = has_comment;
	}

	public String getG_hot() {
		return g_hot;
	}

	public void setG_hot(String g_hot) {
		this.g_hot = g_hot;
	}
	public String getG_on_sale() {
		return g_on_sale;
	}

	public void setG_on_sale(String g_on_sale) {
		this.g_on_sale = g_on_sale;
	}

	public String getPdt_sale_price() {
		return pdt_sale_price;
	}

	public void setPdt_sale_price(String pdt_sale_price) {
		this.pdt_sale_price = pdt_sale_price;
	}

	public String getOi_ship_status() {
		return oi_ship_status;
	}

	public void setOi_ship_status(String oi_ship_status) {
		this.oi_ship_status = oi_ship_status;
	}

	public String getOi_price() {
		return oi_price;
	}

	public void setOi_price(String oi_price) {
		this.oi_price = oi_price;
	}

	public String getPdt_id() {
		return pdt_id;
	}

	public void setPdt_id(String pdt_id) {
		this.pdt_id = pdt_id;
	}

	public boolean isHavePicture() {
		return havePicture;
	}

	public void setHavePicture(boolean havePicture) {
		this.havePicture = havePicture;
	}

	/**
	 * Nothing compares max_price with min_price, so the pair can be set in any order or with max
	 * below min.
	 */
	public String getMax_price() {
		return max_price;
	}

	/**
	 * The parameter is named ma_price, and toString prints this value under the label ma_price;
	 * min_price likewise appears as mi_price.
	 */
	public void setMax_price(String ma_price) {
		this.max_price = ma_price;
	}

	public String getMin_price() {
		return min_price;
	}

	public void setMin_price(String mi_price) {
		this.min_price = mi_price;
	}

	public String getG_description() {
		return g_description;
	}

	public void setG_description(String g_description) {
		this.g_description = g_description;
	}

	public String getG_market_price() {
		return g_market_price;
	}

	public void setG_market_price(String g_market_price) {
		this.g_market_price = g_market_price;
	}

	public String getG_weight() {
		return g_weight;
	}

	public void setG_weight(String g_weight) {
		this.g_weight = g_weight;
	}

	public String getG_unit() {
		return g_unit;
	}

	public void setG_unit(String g_unit) {
		this.g_unit = g_unit;
	}

	public String getG_desc() {
		return g_desc;
	}

	public void setG_desc(String g_desc) {
		this.g_desc = g_desc;
	}

	public String getG_remark() {
		return g_remark;
	}

	public void setG_remark(String g_remark) {
		this.g_remark = g_remark;
	}

	public String getOi_nums() {
		return oi_nums;
	}

	public void setOi_nums(String oi_nums) {
		this.oi_nums = oi_nums;

	}

	public String getGp_picture() {
		return gp_picture;
	}

	public void setGp_picture(String gp_picture) {
		this.gp_picture = gp_picture;
	}

	/**
	 * Hands back the array reference, not a copy; writing into it changes this object's pictures.
	 */
	public String[] getDetailPictures() {
		return detailPictures;
	}

	public void setDetailPictures(String[] detailPictures) {
		this.detailPictures = detailPictures;
	}

	public String getG_id() {
		return g_id;
	}

	public void setG_id(String g_id) {
		this.g_id = g_id;
	}

	public String getG_name() {
		return g_name;
	}

	public void setG_name(String g_name) {
		this.g_name = g_name;
	}

	public String getG_price() {
		return g_price;
	}

	public void setG_price(String g_price) {
		this.g_price = g_price;
	}

	public String getG_picture() {
		return g_picture;
	}

	public void setG_picture(String g_picture) {
		this.g_picture = g_picture;
	}

	public String getG_salenum() {
		return g_salenum;
	}

	public void setG_salenum(String g_salenum) {
		this.g_salenum = g_salenum;
	}

	public String getG_keywords() {
		return g_keywords;
	}

	public void setG_keywords(String g_keywords) {
		this.g_keywords = g_keywords;
	}

	public String getG_stock() {
		return g_stock;
	}

	public void setG_stock(String g_stock) {
		this.g_stock = g_stock;
	}

	public String getOi_spec_name() {
		return oi_spec_name;
	}

	public void setOi_spec_name(String oi_spec_name) {
		this.oi_spec_name = oi_spec_name;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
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

	public String getOi_g_name() {
		return oi_g_name;
	}

	public void setOi_g_name(String oi_g_name) {
		this.oi_g_name = oi_g_name;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_logo_path() {
		return shop_logo_path;
	}

	public void setShop_logo_path(String shop_logo_path) {
		this.shop_logo_path = shop_logo_path;
	}

	/**
	 * Declared after the methods that use them, which Java allows for instance fields.
	 */
	private String oi_g_name;
	private String max_market_price;//市场价
	private String min_market_price;

	/**
	 * The market-price range is two independent Strings; neither setter looks at the other value.
	 */
	public String getMax_market_price() {
		return max_market_price;
	}
	public String getMin_market_price() {
		return min_market_price;
	}

	public void setMin_market_price(String min_market_price) {
		this.min_market_price = min_market_price;
	}

	public void setMax_market_price(String max_market_price) {
		this.max_market_price = max_market_price;
	}

	/**
	 * Built by concatenation, so a null String shows as 'null' inside quotes, and detailPictures
	 * goes through Arrays.toString, giving null or a form like [a.jpg, b.jpg]. Left out are
	 * avg_score, sub_pictures, g_hot, promotion_info, purchase_info, has_comment, shop_id,
	 * shop_logo_path, oi_g_name, max_market_price and min_market_price.
	 */
	@Override
	public String toString() {
		return "GoodsInfo{" +
				"g_id='" + g_id + '\'' +
				", g_name='" + g_name + '\'' +
				", g_price='" + g_price + '\'' +
				", g_picture='" + g_picture + '\'' +
				", g_keywords='" + g_keywords + '\'' +
				", g_stock='" + g_stock + '\'' +
				", g_salenum='" + g_salenum + '\'' +
				", ma_price='" + max_price + '\'' +
				", mi_price='" + min_price + '\'' +
				", pdt_market_price='" + pdt_market_price + '\'' +
				", g_description='" + g_description + '\'' +
				", g_market_price='" + g_market_price + '\'' +
				", g_weight='" + g_weight + '\'' +
				", g_unit='" + g_unit + '\'' +
				", g_desc='" + g_desc + '\'' +
				", g_remark='" + g_remark + '\'' +
				", g_on_sale='" + g_on_sale + '\'' +
				", g_is_purchase='" + g_is_purchase + '\'' +
				", g_overseas_purchase='" + g_overseas_purchase + '\'' +
				", shop_name='" + shop_name + '\'' +
				", si_kefu_mobile='" + si_kefu_mobile + '\'' +
				", si_kefu_qq='" + si_kefu_qq + '\'' +
				", gp_picture='" + gp_picture + '\'' +
				", detailPictures=" + Arrays.toString(detailPictures) +
				", havePicture=" + havePicture +
				", oi_nums='" + oi_nums + '\'' +
				", pdt_sale_price='" + pdt_sale_price + '\'' +
				", oi_ship_status='" + oi_ship_status + '\'' +
				", oi_price='" + oi_price + '\'' +
				", pdt_id='" + pdt_id + '\'' +
				", oi_spec_name='" + oi_spec_name + '\'' +
				", refund_status='" + refund_status + '\'' +
				", refund_unms='" + refund_unms + '\'' +
				'}';
	}

	/**
	 * Inner wrapper for a single picture path; its field is package-private and the class does not
	 * implement Serializable.
	 */
	public class Sub_pictures{
		String gp_picture;

		public String getGp_picture() {
			return gp_picture;
		}

		public void setGp_picture(String gp_picture) {
			this.gp_picture = gp_picture;
		}
	}

	/**
	 * Holds purchase-limit values like PurchaseInfo plus g_purchase_type. The purchase_info field
	 * above is typed as the top-level PurchaseInfo, not this class, so a type value set here is
	 * not carried by that field.
	 */
	public class purchase_info{
		private String g_id;
		private String g_is_purchase;
		private String g_purchase_start_time;
		private String g_purchase_end_time;
		private String g_purchase_num;
		private String g_purchase_type;

		public String getG_id() {
			return g_id;
		}

		public String getG_is_purchase() {
			return g_is_purchase;
		}

		public String getG_purchase_start_time() {
			return g_purchase_start_time;
		}

		public String getG_purchase_end_time() {
			return g_purchase_end_time;
		}

		public String getG_purchase_num() {
			return g_purchase_num;
		}

		public String getG_purchase_type() {
			return g_purchase_type;
		}

		public void setG_id(String g_id) {
			this.g_id = g_id;
		}

		public void setG_is_purchase(String g_is_purchase) {
			this.g_is_purchase = g_is_purchase;
		}

		public void setG_purchase_start_time(String g_purchase_start_time) {
			this.g_purchase_start_time = g_purchase_start_time;
		}

		public void setG_purchase_end_time(String g_purchase_end_time) {
			this.g_purchase_end_time = g_purchase_end_time;
		}

		public void setG_purchase_num(String g_purchase_num) {
			this.g_purchase_num = g_purchase_num;
		}

		public void setG_purchase_type(String g_purchase_type) {
			this.g_purchase_type = g_purchase_type;
		}
	}
}
