// Stand-in for Chartboost's click error type, under the name the ads library uses (outside SDK).
package com.chartboost.sdk.c.a;

public enum a_2 {
	URI_INVALID
}
