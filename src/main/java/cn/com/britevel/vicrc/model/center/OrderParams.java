/*
 * Read-only holder for the payment parameters that orderPayParams parses from the reply's data
 * object. Gson fills each private field by its exact name, so renaming a field stops it being
 * filled and its getter then returns null. Every value, amounts and dates included, stays an
 * unparsed string, and nothing here validates or converts it. There are no setters, so values
 * remain as received. The fixed serialVersionUID keeps serialized copies readable while the field
 * set is unchanged.
 */
package cn.com.britevel.vicrc.model.center;

import java.io.Serializable;

/**
 * 网单支付参数
 */
public class OrderParams implements Serializable {
	private static final long serialVersionUID = 222681842206352464L;
	private String merCode;
	private String userCode;
	private String userName;
	private String certType;
	private String certNo;
	private String mobileNo;
	private String staffType;
	private String mailBox;
	private String logonId;
	private String traderType;
	private String charge;
	private String channel;
	private String currency;
	private String orderId;
	private String allAmount;
	private String orderDate;
	private String orderNo;
	private String goodsRess;
	private String backUrl;
	private String remark1;
	private String signData;

	public String getMerCode() {
		return merCode;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getUserName() {
		return userName;
	}

	public String getCertType() {
		return certType;
	}

	public String getCertNo() {
		return certNo;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public String getStaffType() {
		return staffType;
	}

	public String getMailBox() {
		return mailBox;
	}

	public String getLogonId() {
		return logonId;
	}

	public String getTraderType() {
		return traderType;
	}

	public String getCharge() {
		return charge;
	}

	public String getChannel() {
		return channel;
	}

	public String getCurrency() {
		return currency;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getAllAmount() {
		return allAmount;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getGoodsRess() {
		return goodsRess;
	}

	public String getBackUrl() {
		return backUrl;
	}

	public String getRemark1() {
		return remark1;
	}

	public String getSignData() {
		return signData;
	}
}
