/*
 * WebChromeClient with no overrides, so every callback keeps platform default behaviour.
 */
package cn.com.renlavik.mobile.epay.views;

import android.webkit.WebChromeClient;

final class DefaultWebChromeClient extends WebChromeClient {
}
