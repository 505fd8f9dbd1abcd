// Stand-in for Chartboost's load error type, under the name the ads library uses (outside SDK).
package com.chartboost.sdk.c.a;

public enum b {
	NO_AD_FOUND
}
