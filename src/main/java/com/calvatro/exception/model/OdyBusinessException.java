/*
 * Carries a code and its format arguments. The text is not stored: getMessage asks
 * ExceptionUtil.getMessage(code, objs) on every call, so the message reflects the lookup at the
 * time it is read, not when the exception was thrown.
 */
package com.calvatro.exception.model;

import com.calvatro.exception.util.ExceptionUtil;

/**
 * Business exception whose message is its code's text from exception_code, with its args
 * formatted in.
 */
public class OdyBusinessException extends RuntimeException {

    private final String code;
    private final Object[] objs;

    public OdyBusinessException(String code, Object... objs) {
        this.code = code;
        this.objs = objs;
    }

    public OdyBusinessException(Throwable cause, String code, Object... objs) {
        super(cause);
        this.code = code;
        this.objs = objs;
    }

    public String getCode() {
        return code;
    }

    public Object[] getObjs() {
        return objs;
    }

    @Override
    public String getMessage() {
        return ExceptionUtil.getMessage(code, objs).getMessage();
    }
}
