/*
 * Stand-in for the Tencent X5 value callback (com.tencent.smtt.sdk.ValueCallback), which Maven
 * Central does not serve: Android's own ValueCallback.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
