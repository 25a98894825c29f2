package com.calvatro.architecture.caddy;

/**
 * Stand-in for the maker's per-request context holder: the locale and company of the current
 * thread, put in by the host.
 */
public class SystemContext {

    private static final ThreadLocal<String> LOCALE = new ThreadLocal<>();
    private static final ThreadLocal<Long> COMPANY_ID = new ThreadLocal<>();

    private SystemContext() {
    }

    public static String getLocale() {
        return LOCALE.get();
    }

    public static void setLocale(String locale) {
        LOCALE.set(locale);
    }

    public static Long getCompanyId() {
        return COMPANY_ID.get();
    }

    public static void setCompanyId(Long companyId) {
        COMPANY_ID.set(companyId);
    }
}
