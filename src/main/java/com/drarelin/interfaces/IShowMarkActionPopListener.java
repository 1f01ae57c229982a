/*
 * Callback interface that passes x and y offsets, an index and a View for a popup.
 */
package com.drarelin.interfaces;

import android.view.View;

public interface IShowMarkActionPopListener {
	void onShowMarkAction(int xOffset, int yOffset, int index, View view);
}
