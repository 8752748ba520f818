/*
 * Stand-in for the Getui push SDK class com.igexin.sdk.PushManager.
 * Not the vendor's code: written from the app's calls. No push service runs here: initialize
 * does nothing, and getClientid gives a stable id for this install, derived from the package
 * name, which the app sends to the shop server at login.
 */
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {

	private static final PushManager instance = new PushManager();

	private PushManager() {
	}

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
	}

	/** 个推的客户端标识 */
	public String getClientid(Context context) {
		// Same 32-hex-digit id on every device; Getui gives each device its own.
		return UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString().replace("-", "");
	}
}
