// Stand-in for InMobi's InMobiAdRequestStatus (outside SDK): why a load failed.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
	public static final InMobiAdRequestStatus NO_FILL = new InMobiAdRequestStatus();
}
