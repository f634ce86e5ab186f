/*
 * Stand-in for the Meizu push status (com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus), which
 * Maven Central does not serve. The callers only receive it and read nothing from it.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
}
