/*
 * Holds the web service's base address, the integer IDs that tag requests and route their
 * responses, and the method names appended to the base address.
 */
package com.brimeren.network;

public class SoapServicePath {

    public static final String DOMAIN_NAME = "http://dev.appserver.example/webservice/App/";

    /**
     * Plain concatenation with no separator added; GetSoapServicePath(LOGIN) yields DOMAIN_NAME
     * followed by "login". DOMAIN_NAME therefore needs its trailing slash.
     */
    public static String GetSoapServicePath(String request) {
        return DOMAIN_NAME + request;
    }


    /**
     * IDs must stay distinct because MainAsyncTask and getFinalLogger implementers branch on them.
     * 5 and 6 select the SuperFragmentActivity path.
     */
    public static final int LOGIN_ID = 1;
    public static final int SIGN_UP_ID = 2;
    public static final int FORGOT_PASSWORD_ID = 3;
    public static final int CHANGE_PASSWORD_ID = 4;
    public static final int TOILETSLIST_ID = 5;
    public static final int ADD_TOILET_ID = 6;
    public static final int SUBMIT_FEEDBACK_ID = 7;


    // Service method names appended to DOMAIN_NAME
    public static final String LOGIN = "login";
    public static final String SIGN_UP = "signup";
    public static final String FORGOT_PASSWORD = "forget_password";
    public static final String CHANGE_PASSWORD = "change_password";
    public static final String EDIT_PROFILE = "edit_profile";
    public static final String TOILETSLIST = "toileteslist";
    public static final String ADD_TOILET = "addtoiletes";
    public static final String GET_QUESTION = "get_question";
    public static final String SEND_RATING = "send_rating";
    public static final String SEND_COMPLAIN_REQUEST = "send_complain_request";
    public static final String SUBMIT_FEEDBACK = "submitfeedback";


}
