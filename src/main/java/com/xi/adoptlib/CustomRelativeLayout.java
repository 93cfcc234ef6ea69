/*
 * RelativeLayout with a free tag string; setWillNotDraw(false) makes its onDraw run even though it
 * is a ViewGroup.
 */
package com.xi.adoptlib;

import android.content.Context;
import android.widget.RelativeLayout;

class CustomRelativeLayout extends RelativeLayout {
	String tag;
	
	public CustomRelativeLayout(Context context) {
		super(context);
		setWillNotDraw(false);
	}
}
