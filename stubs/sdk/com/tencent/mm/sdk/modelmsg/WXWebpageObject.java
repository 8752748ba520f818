/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelmsg.WXWebpageObject (libammsdk).
 * Not the vendor's code: written from the app's calls; it only carries the shared page's URL.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

	public String webpageUrl;

	public WXWebpageObject() {
	}
}
