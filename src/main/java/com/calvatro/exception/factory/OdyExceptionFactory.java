/*
 * Static helpers that create OdyBusinessException instances from a code and arguments, and that
 * log exceptions as "code|message". A business exception that is passed in is reused or logged
 * with its own code. Other exceptions are wrapped, or logged with a message that ExceptionUtil
 * resolves from the given code. Logging goes to this class's logger at error level unless the
 * caller supplies its own consumer.
 */
package com.calvatro.exception.factory;

import com.calvatro.exception.model.ExceptionCode;
import com.calvatro.exception.model.ExceptionCodeContants;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.exception.util.ExceptionUtil;

import java.util.function.BiConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OdyExceptionFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(OdyExceptionFactory.class);

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private OdyExceptionFactory() { }

    public static OdyBusinessException businessException(String code, Object... args) {
        return new OdyBusinessException(code, args);
    }

    /**
     * An exception that is already a business exception is returned unchanged, so code and args
     * are ignored and it is never wrapped twice.
     */
    public static <T extends Exception> OdyBusinessException businessException(T e, String code, Object... args) {
        if (e instanceof OdyBusinessException)
                return (OdyBusinessException) e;
        return new OdyBusinessException(e, code, args);
    }

    public static OdyBusinessException allParameterNull(String... parameterName) {
        // The names are joined into one argument, so ("a","b") becomes "a,b" and a call with no
        // names gives an empty string.
        return new OdyBusinessException(ExceptionCodeContants.ALL_PARAM_NULL_CODE, String.join(",", parameterName));
    }

    public static OdyBusinessException anyParameterNull(String... parameterName) {
        return new OdyBusinessException(ExceptionCodeContants.ANY_PARAM_NULL_CODE, String.join(",", parameterName));
    }

    public static void log(Exception e) {
        log(e, LOGGER::error);
    }

    public static void log(Exception e, BiConsumer<String, Throwable> biConsumer) {
        if (e instanceof OdyBusinessException)
            biConsumer.accept(((OdyBusinessException) e).getCode() + "|" + e.getMessage(), e);
        else
            biConsumer.accept(e.getMessage(), e);
    }

    public static void log(Exception e, String code, Object... args) {
        log(e, code, LOGGER::error, args);
    }

    /**
     * For other exceptions the logged code and message come from ExceptionUtil.getMessage(code,
     * args), not from e. e is still passed as the throwable so its stack trace is logged.
     */
    public static void log(Exception e, String code, BiConsumer<String, Throwable> biConsumer, Object... args) {
        if (e instanceof OdyBusinessException)
            biConsumer.accept(((OdyBusinessException) e).getCode() + "|" + e.getMessage(), e);
        else {
            ExceptionCode message = ExceptionUtil.getMessage(code, args);
            biConsumer.accept(message.getCode() + "|" + message.getMessage(), e);
        }
    }


}
