/*
 * Holds one row of an exception message table (code, text, alias code, language and tenant) and
 * doubles as the key a lookup is made with. The two-argument paramOf builds its key through the
 * three-argument one with a null message, then stamps the company id that SystemContext holds for
 * the calling thread, so the same call can give different keys on different threads. equals and
 * hashCode cover all five fields, nulls included, so two keys match only when every field matches.
 */
package com.calvatro.exception.model;

import com.calvatro.architecture.caddy.SystemContext;

import java.util.Objects;

/**
 * A row of exception_code, and the key it is looked up by.
 */
public class ExceptionCode {

    private String code;
    private String message;
    private String sameToCode;
    private String language;
    private Long companyId;

    /**
     * Lookup key for the current tenant; companyId stays null when there is none.
     */
    public static ExceptionCode paramOf(String code, String language) {
        // A null message keeps the key's message empty, so keys built from the same code and
        // language compare equal no matter which text they will resolve to.
        ExceptionCode exceptionCode = paramOf(code, null, language);
        // The company id is read when the key is built, so a key made before SystemContext changes
        // keeps the old tenant.
        exceptionCode.setCompanyId(SystemContext.getCompanyId());
        return exceptionCode;
    }

    public static ExceptionCode paramOf(String code, String message, String language) {
        ExceptionCode exceptionCode = new ExceptionCode();
        exceptionCode.setCode(code);
        exceptionCode.setMessage(message);
        exceptionCode.setLanguage(language);
        return exceptionCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSameToCode() {
        return sameToCode;
    }

    public void setSameToCode(String sameToCode) {
        this.sameToCode = sameToCode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof ExceptionCode))
            return false;
        ExceptionCode that = (ExceptionCode) o;
        // Because message is part of equality, a key with a message and one without it never
        // match, even with the same code, language and tenant.
        return Objects.equals(code, that.code) && Objects.equals(message, that.message)
                && Objects.equals(sameToCode, that.sameToCode) && Objects.equals(language, that.language)
                && Objects.equals(companyId, that.companyId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, message, sameToCode, language, companyId);
    }
}
