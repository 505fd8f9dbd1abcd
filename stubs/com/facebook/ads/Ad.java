// Stand-in for Facebook Audience Network's Ad (outside SDK): what a listener is told about.
package com.facebook.ads;

public interface Ad {
}
