/*
 * Holds the error code strings and the default message, and the private constructor stops
 * instances from being made.
 */
package com.calvatro.exception.model;

public class ExceptionCodeContants {

    private ExceptionCodeContants() {
    }

    //UNKNOWN
    public static final String DEFAULT_MESSAGE = "未知的系统异常";
    /**
     * The test endpoint uses this code for its business exception.
     */
    public static final String DEFAULT_CODE = "999999";

    public static final String ALL_PARAM_NULL_CODE = "000001";
    public static final String ANY_PARAM_NULL_CODE = "000007";

}
