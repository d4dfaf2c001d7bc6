/*
 * Declares one method, complete, with no arguments and no result, for implementers to define.
 */
package com.allerel.main.model;

public interface ICompleteCallback {

    void complete();

}
