/*
 * Holds a payment order, with field defaults, and turns it into two strings: a '#'-joined signing
 * string and a URL-encoded query string. The sign overloads build the signing string through
 * toSignData and store the result in signData. toRequestParams then reads every listed field by
 * reflection, signData included. Both steps rewrite orderNo in place: toSignData normalises each
 * item amount in its JSON, and toRequestParams replaces the whole value with Base64. So sign must
 * run before toRequestParams, and toRequestParams should run only once on a given instance.
 */
package cn.com.renlavik.mobile.epay.models;

import android.util.Base64;

import cn.com.renlavik.mobile.epay.DataTool;

import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付请求数据
 */
public final class PayData implements Serializable {

	public String merCode = "100000000000041";// 商户号
	public String userCode = "0000064545";// 外部客户代码
	public String logonId = "100000000000002201410060925341454451";// 外部客户账号
	public String traderType = "0";// 交易类型
	public String charge = "02";// 手续费承担方 01 每笔商户收款人额外承担 02 收款人和付款人所有交易双方共同平均分担
	public String channel = "1";// 支付渠道 0－电脑版，1－手机版
	public String currency = "CNY";// 币种
	public String orderId = "CPE000201410064455092534";// 订单号
	/**
	 * Formatted with exactly two decimals and no grouping wherever it is output, so 10.0 becomes
	 * "10.00" and 1234.5 becomes "1234.50".
	 */
	public Double allAmount = 10.00d;// 订单金额
	public String orderDate = "20141006092534";// 订单时间
	public String goodsRess = "示例市示例区示例路1号";// 详细地址
	public String backUrl = "app://acceptResult";// 支付结果返回地址
	public String remark1 = "bakdatas";// 备用域1
	public String userName = "hgjhgjgh";// 持卡人姓名
	public String certType = "0";// 证件类型 身份证:0
	public String certNo = "2340";// 证件号
	public String mobileNo = "13800000000";// 手机号
	public String mailBox = "payer@mail.example";// 邮箱
	public String staffType = "1";// 收货人国籍 1:国内，2:国际
	/**
	 * JSON array of sub-orders; toSignData rewrites each amount to two decimals, and
	 * toRequestParams replaces the whole value with its Base64 text.
	 */
	public String orderNo = "[{\"submerCode\":\"10001\",\"submerName\":\"哈哈商店\",\"orderNo\":\"2014081115074251085\",\"amount\":\"10.00\",\"remark\":\"\",\"items\":[{\"goodsName\":\"哈哈啤酒 330ML*24\",\"goodsType\":\"酒类\"}]}]";// 扩展字段
	/**
	 * Overwritten by sign; if signing fails the default stays in the request, since failures are
	 * only printed.
	 */
	public String signData = "123456";// 签名数据
	
	/**
	 * 生成请求参数
	 */
	public final String toRequestParams(){
		// Order of the request parameters; every name must match a declared field, and
		// buildQueryParams adds deviceType after backUrl.
		String[] rs = new String[]{"merCode","userCode","logonId","userName","certType","certNo","mobileNo","mailBox","staffType","traderType","charge","channel","currency","orderId","allAmount","orderNo","orderDate","goodsRess","backUrl","remark1","signData"};
		String rsRes = null;
		try {
			// Encoded as UTF-8 Base64 without line breaks, after which URLEncoder escapes '+', '/'
			// and '='; running this a second time would encode the already-encoded text.
			orderNo = new String(Base64.encode(orderNo.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
			String s = buildQueryParams(rs);
			rsRes = new String(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when encoding or query building throws.
		return rsRes;
	}
	
	/**
	 * 获取签名数据
	 */
	public final String toSignData(){
		// Only these thirteen fields are signed, in this order; orderNo, the payer details and
		// signData are not part of the signing string.
		String[] rs = new String[]{"merCode","userCode","logonId","traderType","charge","channel","currency","orderId","allAmount","orderDate","goodsRess","backUrl","remark1"};
		try {
			NumberFormat df = NumberFormat.getInstance(Locale.US);
			df.setMaximumFractionDigits(2);
			df.setMinimumFractionDigits(2);
			
			// Parsing fails if orderNo is already Base64 because toRequestParams ran first; the
			// exception is printed, orderNo is left as is, and the signing string is still built.
			JSONArray json = new JSONArray(orderNo);
			JSONArray newArray = new JSONArray();
			int length = json.length();
			JSONObject jo;
			for(int i = 0;i< length; i++){
				jo = json.getJSONObject(i);
				// Example: an item amount of 1234.5 becomes "1,234.50" in the US format and
				// "1234.50" once the comma is removed; this string replaces the original number.
				jo.put("amount", df.format(jo.getDouble("amount")).replace(",", ""));
				newArray.put(i, jo);
			}
			// The normalised JSON is kept in the field for the later request; it does not enter
			// the signing string.
			orderNo = newArray.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buildSignString(rs);
	}
	
	/**
	 * 使用私钥对签名数据进行签名
	 * @param keyPath
	 */
	public final void sign(String keyPath,String keyPass){
		try {
			// Any failure from key loading or signing is printed and leaves signData unchanged.
			signData = DataTool.sign("SHA1withRSA", toSignData(), keyPath,keyPass);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 使用私钥对签名数据进行签名
	 * @param keyIs
	 */
	public final void sign(InputStream keyIs,String keyPass){
		try {
			// Same as the path-based overload, but the key comes from a stream and no algorithm
			// name is passed here.
			signData = DataTool.sign(toSignData(),keyIs, keyPass);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 生成请求参数
	 * @param paramNames 有序参数命名
	 */
	private final String buildQueryParams(String[] paramNames){
		StringBuffer dataStr = new StringBuffer();
		// Reads every declared field into a name-to-string map, then emits only those named in
		// paramNames, in that order.
		Field[] fields = this.getClass().getDeclaredFields();
		Map<String,String> fMap = new HashMap<String, String>();
		for (Field f : fields) {
			f.setAccessible(true);
			if(f.getName().equalsIgnoreCase("allAmount")){
				NumberFormat df = NumberFormat.getInstance(Locale.US);
				df.setMaximumFractionDigits(2);
				df.setMinimumFractionDigits(2);
				// The amount is formatted from the field directly rather than through toString,
				// giving two fixed decimals without grouping.
				fMap.put(f.getName(), df.format(allAmount).replace(",", ""));
			}else{
				try {
					fMap.put(f.getName(), f.get(this).toString());
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		for (String name : paramNames) {
			try {
				// Each value is URL-encoded as UTF-8 and followed by '&'; for example, currency
				// gives "currency=CNY&".
				dataStr.append(name + "=" + URLEncoder.encode(fMap.get(name).toString(), "utf-8") + "&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if(name.equals("backUrl")){
				// Extra fixed parameter with no backing field, placed right after backUrl.
				dataStr.append("deviceType=android&");
			}
		}
		// Drops the trailing '&'; an empty name list yields an empty string.
		if(dataStr.length() > 0)
			dataStr.deleteCharAt(dataStr.length() - 1);
		return dataStr.toString();
	}
	
	/**
	 * 获取签名所需数据
	 * @param paramNames 有序参数命名
	 */
	private final String buildSignString(String[] paramNames){
		StringBuffer dataStr = new StringBuffer();
		Field f = null;
		Class<? extends PayData> clazz = this.getClass();
		for (String name : paramNames) {
			try {
				f = clazz.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			f.setAccessible(true);
			if(name.equalsIgnoreCase("allAmount")){
				NumberFormat df = NumberFormat.getInstance(Locale.US);
				df.setMaximumFractionDigits(2);
				df.setMinimumFractionDigits(2);
				// Uses the same two-decimal rule as the request, so the signed amount matches the
				// one sent.
				dataStr.append(df.format(allAmount).replace(",", ""));
				dataStr.append("#");
			}else{
				try {
					// Values are raw rather than URL-encoded and are joined by '#'; with the
					// defaults the string starts "100000000000041#0000064545#".
					dataStr.append(f.get(this).toString() + "#");
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		// Removes the final '#'.
		if(dataStr.length() > 0)
			dataStr.deleteCharAt(dataStr.length() - 1);
		return dataStr.toString();
	}

}
