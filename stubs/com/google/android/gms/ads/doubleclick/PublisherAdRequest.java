// Stand-in for Google Mobile Ads' DFP PublisherAdRequest (outside SDK): a request carries nothing
// here; test devices are only kept.
package com.google.android.gms.ads.doubleclick;

import java.util.ArrayList;
import java.util.List;

public class PublisherAdRequest {
	public static class Builder {
		private final List<String> testDevices = new ArrayList<String>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
