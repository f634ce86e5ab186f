/*
 * Stand-in for the Tencent X5 download listener (com.tencent.smtt.sdk.DownloadListener), which
 * Maven Central does not serve: Android's own DownloadListener.
 */
package com.tencent.smtt.sdk;

public interface DownloadListener extends android.webkit.DownloadListener {
}
