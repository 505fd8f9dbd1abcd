// Stand-in for the InMobi SDK's entry point (outside SDK): init keeps the account id.
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk {
	private static String accountId;

	public static void init(Context context, String accountId) {
		// The context is ignored here, unlike in the SDK.
		InMobiSdk.accountId = accountId;
	}
}
