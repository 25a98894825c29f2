/*
 * Turns exceptions into ExceptionCode values that carry a code and a locale-specific, formatted
 * message. Business exceptions supply their own code and format arguments. Other exceptions have
 * their code read by reflection from a getCode or getErrorCode method, falling back to the default
 * code. The message text comes from a shared static LoadingCache keyed by code and locale, so
 * setCache must be called before any getMessage call.
 */
package com.calvatro.exception.util;

import com.google.common.cache.LoadingCache;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.exception.model.ExceptionCode;
import com.calvatro.exception.model.ExceptionCodeContants;
import com.calvatro.exception.model.OdyBusinessException;

import java.lang.reflect.Method;
import java.util.Optional;

import org.apache.logging.log4j.message.FormattedMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 异常工具类
 */
public class ExceptionUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExceptionUtil.class);

    private ExceptionUtil() {

    }

    /**
     * Stays null until setCache runs, and getMessage uses it without a null check.
     */
    private static LoadingCache<ExceptionCode, ExceptionCode> cache = null;

    public static void setCache(LoadingCache<ExceptionCode, ExceptionCode> cache) {
        ExceptionUtil.cache = cache;
    }

    /**
     * 根据code取messge，并格式化进行转换
     *
     * @param code    code
     * @param objects param
     * @return ExceptionCode
     */
    public static ExceptionCode getMessage(String code, Object... objects) {
        // When the system context has no locale, lookups use zh_CN.
        String locale = Optional.ofNullable(SystemContext.getLocale()).orElse("zh_CN");
        // The lookup key holds only the code and locale, and getUnchecked lets loader failures
        // surface as unchecked exceptions.
        ExceptionCode message = cache.getUnchecked(ExceptionCode.paramOf(code, locale));
        // Fills the placeholders in the cached template with the caller's arguments.
        String resultMessage = new FormattedMessage(message.getMessage(), objects).getFormattedMessage();
        return ExceptionCode.paramOf(message.getCode(), resultMessage, message.getLanguage());
    }

    /**
     * 根据异常获得细粒度的异常code与message
     *
     * @return ExceptionCode
     */
    public static ExceptionCode getMessage(Exception e) {
        if (e instanceof OdyBusinessException) {
            return getMessage(((OdyBusinessException) e).getCode(), ((OdyBusinessException) e).getObjs());
        } else {
            String code = getCode(e);
            return getMessage(code);
        }
    }

    private static String getCode(Exception e) {
        String code = ExceptionCodeContants.DEFAULT_CODE;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("默认异常code：{}", code);
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("异常类型不是OdyBusinessException");
        }
        try {
            // getDeclaredMethod finds only methods declared on the exception's own class, so an
            // inherited getCode is not found and the search moves on to getErrorCode.
            Method getCode = e.getClass().getDeclaredMethod("getCode");
            // If the method returns null, toString throws, the outer catch logs it, and the
            // default code is kept.
            code = getCode.invoke(e).toString();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("异常包含code字段");
            }
        } catch (NoSuchMethodException noSuchMethodException) {
            try {
                Method getErrorCode = e.getClass().getDeclaredMethod("getErrorCode");
                code = getErrorCode.invoke(e).toString();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("异常包含errorCode字段");
                }
            } catch (NoSuchMethodException ex) {
                // Neither accessor exists, so the default code set above is returned.
                LOGGER.error("异常类：{}，不包含code、errorCode字段", e.getClass().getName());
            } catch (Exception ex) {
                LOGGER.error(ex.getMessage(), ex);
            }
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
        }
        return code;
    }
}
