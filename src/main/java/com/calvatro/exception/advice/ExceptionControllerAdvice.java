/*
 * Turns any exception that reaches Spring MVC exception handling into a JSON error body, written
 * straight to the response, and then logs it at error level. The body holds the code and message
 * taken from ExceptionUtil, with the message repeated under errorMessage. A JSON dump of the
 * exception is added only when the request's IS_DEBUG cookie value equals isDebug.
 */
package com.calvatro.exception.advice;

import com.alibaba.fastjson.JSON;
import com.calvatro.exception.model.CookieKeyEnum;
import com.calvatro.exception.model.ExceptionCode;
import com.calvatro.exception.util.CookieUtils;
import com.calvatro.exception.util.ExceptionUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 *
 *
 * 拦截所有异常
 *
 **/
@ControllerAdvice
public class ExceptionControllerAdvice {

    @PostConstruct
    public void init(){
        logger.info("ExceptionControllerAdvice init！！！！！！！");
    }

    private final Logger logger = LoggerFactory.getLogger(ExceptionControllerAdvice.class);

    @ExceptionHandler(Exception.class)
    public void handleException(HttpServletRequest request,HttpServletResponse response, Exception e) throws IOException {
        if (logger.isDebugEnabled()) {
            logger.debug("ExceptionControllerAdvice捕获到异常,开始处理异常message");
        }
        response.setCharacterEncoding("UTF-8");
        response.setContentType("application/json;charset=utf-8");
        Map<String,Object> map = new HashMap<>(4);
        // Objects.equals stops a null cookie value from throwing, so only the exact string "1"
        // adds fullStackTrace.
        if(Objects.equals(CookieUtils.getCookieValue(CookieKeyEnum.IS_DEBUG,request),isDebug)){
            map.put("fullStackTrace",JSON.toJSONString(e));
        }
        ExceptionCode exceptionCode = ExceptionUtil.getMessage(e);
        map.put("code",exceptionCode.getCode());
        map.put("message",exceptionCode.getMessage());
        // This holds the same text as message, under a second key.
        map.put("errorMessage",exceptionCode.getMessage());
        response.getWriter().write(JSON.toJSONString(map));
        // The writer is closed before logging, so a slow logger does not hold back the body.
        response.getWriter().close();
        logger.error(exceptionCode.getCode() + "|" + exceptionCode.getMessage(), e);
    }

    /**
     * This is the cookie value that turns on fullStackTrace in the error body.
     */
    private final String isDebug = "1";

}
