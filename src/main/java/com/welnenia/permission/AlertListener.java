/*
 * Receives a dialog's positive and negative button presses, one method each.
 */
package com.welnenia.permission;

public interface AlertListener {

	void onPositiveButtonClickListener();
	
	void onNegativeButtonClickListener();
	
}
