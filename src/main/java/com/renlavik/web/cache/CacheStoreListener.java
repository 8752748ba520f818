/*
 * Moves the bytes collected in a ByteArrayOutputStream into a ByteMemoryCache under one key once a
 * copy finishes.
 */
package com.renlavik.web.cache;

import java.io.ByteArrayOutputStream;

final class CacheStoreListener implements CopyListener {

    private ByteMemoryCache cache;
    private final String key;
    private final ByteArrayOutputStream stream;

    CacheStoreListener(ByteMemoryCache cache, String key, ByteArrayOutputStream stream) {
        this.cache = cache;
        this.key = key;
        this.stream = stream;
    }

    @Override
    public final void before() {
        //no op
    }

    @Override
    public final void after() {
        // copyStream calls this only after the whole input was read without an IOException, so
        // partial copies never reach the cache.
        cache.put(key, stream.toByteArray());
    }

}
