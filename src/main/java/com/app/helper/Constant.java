package com.app.helper;

public class Constant {

    /**
     * Sent as strWS_AuthKey with the web-service calls that need it.
     */
    public static final String AuthKey = "BMWMobileAuthKey";

    /**
     * Id of the TblInsCollection row that waits for a signature or photo result.
     */
    public static int rowID;
}
