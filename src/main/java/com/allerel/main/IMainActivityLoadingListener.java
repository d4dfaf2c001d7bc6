/*
 * Declares two callbacks, showLoading and hideLoading, with no arguments and no return value.
 */
package com.allerel.main;

public interface IMainActivityLoadingListener {
    void showLoading();
    void hideLoading();
}
