/*
 * Stand-in for the OPPO subscription result (com.coloros.mcssdk.mode.SubscribeResult), which
 * Maven Central does not serve. The callers only pass lists of it along.
 */
package com.coloros.mcssdk.mode;

public class SubscribeResult {
}
