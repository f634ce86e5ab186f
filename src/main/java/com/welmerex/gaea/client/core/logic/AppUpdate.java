/*
 * Provides a static application-update hook that receives a script-execution event.
 */
package com.welmerex.gaea.client.core.logic;

import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;

public class AppUpdate {
	public static void updateApplication(final ExecuteScriptEvent processScriptEvent) {
	}
}
