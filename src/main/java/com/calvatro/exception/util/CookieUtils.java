package com.calvatro.exception.util;

import com.calvatro.exception.model.CookieKeyEnum;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.util.WebUtils;

public class CookieUtils {

    private CookieUtils() {
    }

    /**
     * The cookie's value, or null when the request has no such cookie.
     */
    public static String getCookieValue(CookieKeyEnum key, HttpServletRequest request) {
        // When several cookies share the name, only the first one is read.
        Cookie cookie = WebUtils.getCookie(request, key.getKey());
        return cookie == null ? null : cookie.getValue();
    }
}
