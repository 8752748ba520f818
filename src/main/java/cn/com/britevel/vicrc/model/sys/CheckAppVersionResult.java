/*
 * Serializable envelope for a version-check reply: a return code, an error message and the list of
 * CheckAppVersion entries, exposed through getters only.
 */
package cn.com.britevel.vicrc.model.sys;

import java.io.Serializable;
import java.util.List;

/**
 * 版本检查结果
 */
public class CheckAppVersionResult implements Serializable {
	private static final long serialVersionUID = 4369340560841997347L;
	private String returnCode; // "SUCCEED" 成功
	private String errorMsg; // 错误信息
	private List<CheckAppVersion> listAppInfo; // 版本列表

	public String getReturnCode() {
		return returnCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * Nothing here gives the list a default value, so callers should allow for null.
	 */
	public List<CheckAppVersion> getListAppInfo() {
		return listAppInfo;
	}
}
