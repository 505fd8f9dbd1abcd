// Stand-in for StartApp's ad type, under the name the ads library uses (outside SDK): what its
// listeners are told about.
package com.startapp.android.publish;

public class a_2 {
}
