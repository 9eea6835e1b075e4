/*
 * Declares a single callback that hands one ToiletDetailsModel to whatever class implements it.
 */
package com.brimeren.Interface;

import com.brimeren.bean.ToiletDetailsModel;

public interface ToiletComplainInterface {

    public void toiletComplainCallback(ToiletDetailsModel toiletDetailsModel);
}
