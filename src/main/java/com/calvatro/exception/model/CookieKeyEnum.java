/*
 * Names the cookie key that the advice reads to switch on stack traces.
 */
package com.calvatro.exception.model;

public enum CookieKeyEnum {
    //是否开启栈信息
    IS_DEBUG("isDebug");
    private String key;
    CookieKeyEnum(String key) {
        this.key = key;
    }
    public String getKey() {
        return key;
    }
}
