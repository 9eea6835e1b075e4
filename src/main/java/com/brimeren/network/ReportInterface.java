/*
 * Callback that tells an implementer which list position's delete control was clicked.
 */
package com.brimeren.network;

public interface ReportInterface {
    void deleteClickAction(int postionClicked);

}
