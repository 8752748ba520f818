/*
 * Stand-in for the QQ Open SDK class com.tencent.tauth.UiError.
 * Not the vendor's code: the app uses it only as the parameter type of IUiListener.onError.
 */
package com.tencent.tauth;

/**
 * No fields, unlike the QQ SDK's errorCode, errorMessage and errorDetail.
 */
public class UiError {
}
