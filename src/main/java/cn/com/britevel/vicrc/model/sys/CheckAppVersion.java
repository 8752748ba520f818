/*
 * Serializable version entry from a version check, holding the version string, the forced-update
 * flag, the package url and the update notes. All four are read-only here, and every value,
 * including the flag, is kept as text.
 */
package cn.com.britevel.vicrc.model.sys;

import java.io.Serializable;

/**
 * 应用版本信息
 */
public class CheckAppVersion implements Serializable {
	private static final long serialVersionUID = 2607694907760743599L;
	private String appVersion; // 版本号，如 2.1.3
	private String isMustUpdate; // "1" 强制更新
	private String url; // 安装包地址
	private String appUpdateContent; // 更新说明，格式 {title=…, content=…}

	public String getAppVersion() {
		return appVersion;
	}

	public String getIsMustUpdate() {
		return isMustUpdate;
	}

	public String getUrl() {
		return url;
	}

	public String getAppUpdateContent() {
		return appUpdateContent;
	}
}
