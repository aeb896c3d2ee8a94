/*
 * Callback through which a list row reports a tap or long press with its position.
 */
package com.briretor.app;

import android.view.View;

public interface ItemClickListener{
	void onItemClick(View view, int position, boolean isLongClick);
}
