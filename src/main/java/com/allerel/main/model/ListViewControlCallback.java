/*
 * Extends ICompleteCallback with four no-argument callbacks for list visibility and UI refresh.
 */
package com.allerel.main.model;

public interface ListViewControlCallback extends ICompleteCallback {
	void setListViewVislble();
	void setListViewInVislble();
	void refreshUI();
	void setAllHide();
}
