/*
 * Parses a payment result given as '&'-separated name=value pairs and fills the matching fields by
 * reflection. It then verifies signData against the other twelve fields joined in a fixed order.
 * Instances come only from getResultFromErrorMsg, which returns null unless DataTool.verify
 * accepts the signature, so a non-null result has always passed verification. toString renders the
 * fields as JSON without signData.
 */
package cn.com.renlavik.mobile.epay.models;

import android.text.TextUtils;

import cn.com.renlavik.mobile.epay.DataTool;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果数据
 */
public class PayResultData {

	public String bankId = "";// 银行编号
	public String tranCode = "";// 交易码
	public String serialNo = "";// 交易流水号
	public String orderId = "";// 订单号
	public String allAmount = "";// 订单金额
	public String currency = "";// 币种
	public String transState = "";// 交易状态
	public String transferTime = "";// 支付时间
	public String cardType = "";// 卡类型
	public String hostDate = "";// 平台流水号
	public String errorCode = "";// 错误码
	public String errorMsg = "";// 错误信息
	public String signData = "";

	/**
	 * Private so that callers get instances only through the verifying factory methods.
	 */
	private PayResultData(){
	}

	/**
	 * 获取签名数据
	 */
	private String buildSignString(){
		// Signing order of the result fields, joined with '#'; it must match the order the sender
		// signed in, or verification fails.
		String[] rs = new String[]{"bankId","tranCode","serialNo","orderId","allAmount","currency","transState","transferTime","cardType","hostDate","errorCode","errorMsg"};
		StringBuilder dataStr = new StringBuilder();
		Field f = null;
		Class<? extends PayResultData> clazz = this.getClass();
		for (String name : rs) {
			try {
				f = clazz.getDeclaredField(name);
				f.setAccessible(true);
				// A field that cannot be read is skipped, so no '#' is added for it and later
				// values shift left.
				dataStr.append(f.get(this) + "#");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(dataStr.length() > 0){
			dataStr.deleteCharAt(dataStr.length() - 1);
		}
		return dataStr.toString();
	}

	/**
	 * 解析返回数据，验签失败时返回 null
	 */
	public static PayResultData getResultFromErrorMsg(String errorMsg,InputStream keyIs){
		PayResultData pResult = null;
		if(!TextUtils.isEmpty(errorMsg)){
			pResult = new PayResultData();
			try {
				boolean flag = false;
				// Base64 padding at the very end would be lost by split("="), so one trailing '='
				// is stripped here and restored on signData below.
				if(errorMsg.endsWith("=")){
					errorMsg = errorMsg.substring(0, errorMsg.length() - 1);
					flag = true;
				}
				String[] arr2 = errorMsg.split("&");
				if(arr2 != null && arr2.length != 0){
					Class<? extends PayResultData> clazz = pResult.getClass();
					for (String s : arr2) {
						if(TextUtils.isEmpty(s))
							continue;
						// Only ss[1] is stored; a pair with an empty value is skipped and its
						// field keeps "", and any text after a further '=' is dropped.
						String[] ss = s.split("=");
						if(ss != null && ss.length > 1){
							try {
								// A name with no matching field throws here and is ignored for
								// that pair only.
								Field f = clazz.getDeclaredField(ss[0]);
								f.setAccessible(true);
								if(flag&&ss[0].equalsIgnoreCase("signData")){
									// Spaces are removed and the stripped '=' is added back; for
									// example, a trailing "signData=AbC=" yields "AbC=".
									f.set(pResult, ss[1].replace(" ", "") + "=");
								}else{
									f.set(pResult, ss[1]);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				String signData = pResult.buildSignString();
				if (!TextUtils.isEmpty(signData)) {
					// A failed check, an empty signing string or any exception all give null.
					if(!DataTool.verify(signData, pResult.signData, keyIs)) {
						pResult = null;
					}
				} else {
					pResult = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				pResult = null;
			}
		}
		return pResult;
	}

	/**
	 * 解析返回数据
	 */
	public static PayResultData getResultFromErrorMsg(String errorMsg,String keyPath){
		PayResultData pResult = null;
		try {
			// A missing key file yields null without parsing.
			FileInputStream keyIs = new FileInputStream(keyPath);
			pResult = getResultFromErrorMsg(errorMsg, keyIs);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return pResult;
	}

	@Override
	public String toString() {
		JSONObject jo = new JSONObject();
		Field[] fs = getClass().getDeclaredFields();
		for(Field f : fs){
			f.setAccessible(true);
			if(!f.getName().equals("signData")){
				try {
					jo.put(f.getName(), f.get(this));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return jo.toString();
	}

}
