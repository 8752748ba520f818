/*
 * Hooks that CacheUtil.copyStream calls around copying one stream.
 */
package com.renlavik.web.cache;

/**
 * Two method will be used before or after IO.
 */
public interface CopyListener {

    void after();

    void before();

}
