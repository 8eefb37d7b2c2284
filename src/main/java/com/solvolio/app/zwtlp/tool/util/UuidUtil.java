/*
 * Produces a random UUID as 32 hex characters with its hyphens removed.
 */
package com.solvolio.app.zwtlp.tool.util;

import java.util.UUID;

public class UuidUtil {
	public static String randomUuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
