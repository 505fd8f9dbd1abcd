// Stand-in for StartApp's banner listener, under the name the ads library uses (outside SDK):
// a(view) loaded, b(view) failed, c(view) clicked.
package com.startapp.android.publish.banner;

import android.view.View;

public interface b {
	void a(View banner);

	void b(View banner);

	void c(View banner);
}
