/*
 * Declares a single no-argument callback, onBottomSheetDismissed, which an implementer uses to
 * react when a bottom sheet closes.
 */
package com.brimeren.Interface;

public interface BottomSheetInterface {


    public void onBottomSheetDismissed();
}
