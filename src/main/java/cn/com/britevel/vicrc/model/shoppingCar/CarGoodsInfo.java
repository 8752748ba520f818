/*
 * Carries one goods line of the shopping cart: identifiers, spec, stock, prices and quantity as
 * text, along with purchase-limit, disable and error fields and flags for how the line is shown in
 * a grouped list. It has no logic, and every accessor reads or writes one field. Numbers such as
 * num, stock and the prices stay strings, so any parsing or arithmetic falls to the caller.
 * Instances are Serializable and carry their promotions in listPromotionInfo.
 */
package cn.com.britevel.vicrc.model.shoppingCar;

import cn.com.britevel.vicrc.model.seach.PromotionInfo;

import java.io.Serializable;
import java.util.List;

public class CarGoodsInfo implements Serializable {

	/**
	 * Fixed so that serialized forms written before a compatible field change still read back.
	 * Changing the number makes old data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -4553080300826682472L;

	// 商品编号
	private String g_id;
	
	private String g_type;

   /*国际*/
	private String g_overseas_purchase;

	public String getG_overseas_purchase() {
		return g_overseas_purchase;
	}

	public void setG_overseas_purchase(String g_overseas_purchase) {
		this.g_overseas_purchase = g_overseas_purchase;
	}

	//推广信息列表
	private List<PromotionInfo> listPromotionInfo;
	// 商品数量
	private String num;
	
	  //限购
   private String purchase_allow;

	/**
	 * Serializing a CarGoodsInfo also serializes this list and its PromotionInfo elements, so
	 * those must be Serializable or writeObject fails with NotSerializableException.
	 */
	public List<PromotionInfo> getListPromotionInfo() {
		return listPromotionInfo;
	}

	public void setListPromotionInfo(List<PromotionInfo> listPromotionInfo) {
		this.listPromotionInfo = listPromotionInfo;
	}

	public String getPurchase_allow() {
		return purchase_allow;
	}

	public void setPurchase_allow(String purchase_allow) {
		this.purchase_allow = purchase_allow;
	}

	public String getDisable() {
		return disable;
	}

	public void setDisable(String disable) {
		this.disable = disable;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	/**
	 * Declared below their accessors; Java resolves fields anywhere in the class, so the order has
	 * no effect.
	 */
	private String disable;
	
	private String errMsg;
	
	private String shop_id;

	// 规格名称
	private String spec_name;

	// 库存
	private String stock;

	// 促销价
	private String sale_price;

	// 市场价
	private String market_price;

	// 交易价格
	private String trade_price;


	// 规格编码
	private String pdt_sn;	
	
	private String g_sn;
	
	private String pdt_id;
	
	private String g_pic;
	
	private String g_name;
	
	/**
	 * Starts true, unlike the three selection flags below, so a new line counts as having a
	 * picture until setHavePicture(false) is called.
	 */
	private boolean havePicture =true;

	public boolean isHavePicture() {
		return havePicture;
	}

	public void setHavePicture(boolean havePicture) {
		this.havePicture = havePicture;
	}



	// 是否处在第一个
	private boolean isFirstItem = false;
	
	// 是否组被选中
	private boolean isTitleSelected = false;
	
	// 当前的条目是否被选中
	private boolean isContentSelected  =false;
	
	private String shop_name;

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public boolean isFirstItem() {
		return isFirstItem;
	}

	/**
	 * The parameter shadows the field of the same name, which is why this.isFirstItem is needed;
	 * without it the assignment would leave the field unchanged.
	 */
	public void setFirstItem(boolean isFirstItem) {
		this.isFirstItem = isFirstItem;
	}

	/**
	 * isTitleSelected and isContentSelected both start false, and each setter writes only its own
	 * flag. Selecting the group title therefore does not mark the line itself selected, nor the
	 * reverse.
	 */
	public boolean isTitleSelected() {
		return isTitleSelected;
	}

	public void setTitleSelected(boolean isTitleSelected) {
		this.isTitleSelected = isTitleSelected;
	}

	public boolean isContentSelected() {
		return isContentSelected;
	}

	public void setContentSelected(boolean isContentSelected) {
		this.isContentSelected = isContentSelected;
	}

	public String getG_id() {
		return g_id;
	}

	public void setG_id(String g_id) {
		this.g_id = g_id;
	}

	public String getPdt_id() {
		return pdt_id;
	}

	public void setPdt_id(String pdt_id) {
		this.pdt_id = pdt_id;
	}

	public String getG_type() {
		return g_type;
	}

	public void setG_type(String g_type) {
		this.g_type = g_type;
	}

	/**
	 * Held as text, so a value like "3" needs parsing before any arithmetic; it is null until set.
	 */
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getSpec_name() {
		return spec_name;
	}

	public void setSpec_name(String spec_name) {
		this.spec_name = spec_name;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getSale_price() {
		return sale_price;
	}

	public void setSale_price(String sale_price) {
		this.sale_price = sale_price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getTrade_price() {
		return trade_price;
	}

	public void setTrade_price(String trade_price) {
		this.trade_price = trade_price;
	}

	public String getPdt_sn() {
		return pdt_sn;
	}

	public void setPdt_sn(String pdt_sn) {
		this.pdt_sn = pdt_sn;
	}

	public String getG_sn() {
		return g_sn;
	}

	public void setG_sn(String g_sn) {
		this.g_sn = g_sn;
	}


	public String getG_pic() {
		return g_pic;
	}

	public void setG_pic(String g_pic) {
		this.g_pic = g_pic;
	}

	public String getG_name() {
		return g_name;
	}

	public void setG_name(String g_name) {
		this.g_name = g_name;
	}
	
	
	
}
