/*
 * Callback interface whose one method receives a View when a picture mark is cleared.
 */
package com.drarelin.interfaces;

import android.view.View;

public interface ICleanPicMarkListener {
	void onCleanPicMark(View view);
}
