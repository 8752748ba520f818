/*
 * Per-resource record of encoding and version, serialized inside the cache config map.
 */
package com.renlavik.web.cache;

import java.io.Serializable;

/**
 * 用于页面相关资源的描述.<br/>
 */
public final class CacheAttrs implements Serializable {
    /* 资源相关描述 暂只支持 版本和解码方式 */
    public String encoding = "utf-8";
    public String version = "1.0.0";
}
