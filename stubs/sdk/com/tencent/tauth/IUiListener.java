/*
 * Stand-in for the QQ Open SDK interface com.tencent.tauth.IUiListener.
 * Not the vendor's code: written from the app's calls (BaseUiListener implements it).
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
