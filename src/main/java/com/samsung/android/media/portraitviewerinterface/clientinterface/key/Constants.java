/*
 * Integer status codes: RESULT_OK is zero and the seven error codes take 1 through 7, one per
 * stage, from the SEF check through to deinit.
 */
package com.samsung.android.media.portraitviewerinterface.clientinterface.key;

public class Constants {

    public static int RESULT_OK = 0;

    public static int ERROR_INVALID_SEF = 1;
    public static int ERROR_PARSING = 2;
    public static int ERROR_INITIALIZE_ENGINE = 3;
    public static int ERROR_GET_PARAM = 4;
    public static int ERROR_SET_PARAM = 5;
    public static int ERROR_PROCESS = 6;
    public static int ERROR_DEINIT = 7;
}
