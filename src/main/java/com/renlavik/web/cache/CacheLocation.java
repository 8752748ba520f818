package com.renlavik.web.cache;

/**
 * 存放于的目录类型
 */
public enum CacheLocation {

    /** 应用目录 */
    APP,
    /** SD卡 */
    SDCARD,
    /** 自动选择 */
    AUTO

}
