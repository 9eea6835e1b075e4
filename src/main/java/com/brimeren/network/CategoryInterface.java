/*
 * Callback with one no-argument action for an implementer to run.
 */
package com.brimeren.network;

public interface CategoryInterface {
    void callBackAction();
}
