/*
 * Holds downloaded resource bytes in an LRU cache whose capacity is counted in bytes, not entries.
 * Data goes in by draining an InputStream through CacheUtil.copyStream, where a CacheStoreListener
 * puts the finished buffer into the cache. Each read returns a new ByteArrayInputStream over the
 * stored array.
 */
package com.renlavik.web.cache;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 内存缓存 二进制流<br/>
 * 应用HRWebViewClient 配合缓存相关网络资源
 *
 */
public class ByteMemoryCache extends LruCache<String, byte[]> {

    private CacheUtil util;

    /**
     * 若不定制缓存空间则默认设置为最大内存1/8
     */
    public ByteMemoryCache() {
        // sizeOf returns the array length, so this is a byte budget: a 256 MB heap limit gives a
        // 32 MB cache.
        this((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    private ByteMemoryCache(int maxSize) {
        super(maxSize);
        util = new CacheUtil();
    }

    @Override
    protected int sizeOf(String key, byte[] value) {
        return value.length;
    }

    public final InputStream getInputStream(String key) {
        InputStream stream = null;
        if (TextUtils.isEmpty(key)) return stream;
        byte[] bytes = this.get(key);
        // A missing key and a stored zero-length array both give null, so callers cannot tell them
        // apart.
        if (bytes != null && bytes.length != 0) {
            stream = new ByteArrayInputStream(bytes);
        }
        return stream;
    }

    public final boolean putStream(String key, InputStream stream) {
        boolean result = false;
        if (TextUtils.isEmpty(key) || stream == null) return result;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // copyStream closes the given stream whether or not the copy succeeds; the cache entry is
        // written by the listener, not here.
        result = util.copyStream(stream, output, new CacheStoreListener(this, key, output));
        return result;
    }

}
