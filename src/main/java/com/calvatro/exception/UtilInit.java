/*
 * Once Spring passes in the context, this class takes the exception code mapper and installs a
 * Guava loading cache in ExceptionUtil. The cache turns a requested ExceptionCode (code, language,
 * company) into the stored row. A miss or any failure gives a default code and message in the
 * language that was asked for, and a row with a non-empty same-to-code is resolved through that
 * alias.
 */
package com.calvatro.exception;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.calvatro.exception.mapper.ExceptionCodeMapper;
import com.calvatro.exception.model.ExceptionCode;
import com.calvatro.exception.model.ExceptionCodeContants;
import com.calvatro.exception.util.ExceptionUtil;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Configuration;

@Configuration
public class UtilInit implements ApplicationContextAware {

    /**
     * This runs while the bean is initialised, so the mapper must be available then; if no
     * ExceptionCodeMapper bean exists, getBean throws and startup fails.
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        ExceptionCodeMapper exceptionCodeMapper = applicationContext.getBean(ExceptionCodeMapper.class);
        ExceptionUtil.setCache(cache(exceptionCodeMapper));
    }

    /**
     * No size limit or expiry is set, so after its first load each distinct key is served from
     * memory and later database edits are not seen.
     */
    private LoadingCache<ExceptionCode, ExceptionCode> cache(ExceptionCodeMapper exceptionCodeMapper) {
        return CacheBuilder.newBuilder().build(new CacheLoader<ExceptionCode, ExceptionCode>() {

            @Override
            public ExceptionCode load(ExceptionCode param) {
                // The default is built first so that every fallback path, the catch included,
                // returns it in the caller's language.
                ExceptionCode defaultOne = ExceptionCode.paramOf(ExceptionCodeContants.DEFAULT_CODE, ExceptionCodeContants.DEFAULT_MESSAGE, param.getLanguage());
                try {
                    List<ExceptionCode> exceptionCodeInDbs = exceptionCodeMapper.getExceptionCode(param);
                    // The query orders by company_id descending, so the company's own row comes
                    // before the shared -1 row. For example, with companyId 7 and rows for 7 and
                    // -1, the row for 7 is taken.
                    Optional<ExceptionCode> first = exceptionCodeInDbs.stream().findFirst();
                    if (!first.isPresent())
                        return defaultOne;
                    ExceptionCode exceptionCodeInDb = first.get();
                    if (exceptionCodeInDb.getSameToCode() == null || "".equals(exceptionCodeInDb.getSameToCode()))
                        return exceptionCodeInDb;
                    // Looks the alias up with a copy, as the key must stay as asked; only one alias hop
                    // is followed, and a missing target falls back to the aliasing row.
                    ExceptionCode sameParam = ExceptionCode.paramOf(exceptionCodeInDb.getSameToCode(), null, param.getLanguage());
                    // The caller's company is carried over so the alias target gets the same
                    // company-then-shared fallback.
                    sameParam.setCompanyId(param.getCompanyId());
                    List<ExceptionCode> sameExceptionCodeInDbs = exceptionCodeMapper.getExceptionCode(sameParam);
                    Optional<ExceptionCode> sameFirst = sameExceptionCodeInDbs.stream().findFirst();
                    return sameFirst.orElse(exceptionCodeInDb);
                } catch (Exception e) {
                    // Any failure, including a database error or a null element reaching
                    // findFirst, gives the default instead of making the cache throw.
                    return defaultOne;
                }
            }
        });
    }
}
