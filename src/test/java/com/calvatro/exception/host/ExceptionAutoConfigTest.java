/*
 * Boots a host with MockMvc and checks the library end to end: the JSON error body,
 * code-to-message resolution by arguments, language, tenant and alias, the factory helpers, the
 * SOA test service and the data source wiring. The expected texts are rows the test host loads
 * into exception_code. SystemContext is per thread, so it is cleared after each test, while the
 * library's message cache lives for the whole shared context.
 */
package com.calvatro.exception.host;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.exception.ExceptionAutoConfig;
import com.calvatro.exception.UtilInit;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.ExceptionCode;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.exception.soa.TestExceptionService;
import com.calvatro.exception.util.ExceptionUtil;

import java.util.concurrent.atomic.AtomicReference;

import javax.servlet.http.Cookie;
import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;
import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * The library, run in a host that loads it through its auto-configuration, on H2.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ExceptionAutoConfigTest {

    @SpringBootApplication
    static class Host {
    }

    /**
     * Exposes only a getCode method with no tie to the library, to show ExceptionUtil takes a
     * declared code from any exception: here 000001.
     */
    public static class CodeException extends RuntimeException {
        public String getCode() {
            return "000001";
        }
    }

    /**
     * Exposes getErrorCode instead; with no tenant set, 000002 resolves to the shared text 公共消息.
     */
    public static class ErrorCodeException extends RuntimeException {
        public String getErrorCode() {
            return "000002";
        }
    }

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private ApplicationContext context;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Tests share a thread, so without this reset the en_US locale or company 1 set in one test
     * would leak into others that expect Chinese text.
     */
    @AfterEach
    void resetSystemContext() {
        SystemContext.setLocale(null);
        SystemContext.setCompanyId(null);
    }

    @Test
    void endpointAnswersWithTheRowAndTheStackOnlyInDebug() throws Exception {
        // Without the isDebug cookie the body carries the 999999 text in both message and
        // errorMessage but no stack trace.
        mockMvc.perform(get("/testException/testBusinessException"))
                .andExpect(jsonPath("$.code").value("999999"))
                .andExpect(jsonPath("$.message").value("系统繁忙"))
                .andExpect(jsonPath("$.errorMessage").value("系统繁忙"))
                .andExpect(jsonPath("$.fullStackTrace").doesNotExist());
        mockMvc.perform(get("/testException/testBusinessException").cookie(new Cookie("isDebug", "1")))
                .andExpect(jsonPath("$.code").value("999999"))
                .andExpect(jsonPath("$.fullStackTrace").exists());
    }

    @Test
    void otherExceptionsAnswerWithTheirDeclaredCode() {
        assertEquals("000001", ExceptionUtil.getMessage(new CodeException()).getCode());
        assertEquals("公共消息", ExceptionUtil.getMessage(new ErrorCodeException()).getMessage());
        // An exception with neither getter falls back to the default code 999999.
        assertEquals("999999", ExceptionUtil.getMessage(new IllegalStateException("x")).getCode());
    }

    @Test
    void codeToMessageFollowsArgsLanguageTenantAndAlias() {
        // The row for 000001 has a placeholder filled by the argument, so x and y give different
        // texts from the same code.
        assertEquals("参数x不能为空", ExceptionUtil.getMessage("000001", "x").getMessage());
        assertEquals("参数y不能为空", ExceptionUtil.getMessage("000001", "y").getMessage());
        // 000003 is an alias of 000001: the result carries the target's code and text, formatted
        // with z.
        ExceptionCode alias = ExceptionUtil.getMessage("000003", "z");
        assertEquals("000001", alias.getCode());
        assertEquals("参数z不能为空", alias.getMessage());
        SystemContext.setCompanyId(1L);
        // With company 1 set, 000002 resolves to that tenant's own row instead of the shared 公共消息.
        assertEquals("租户消息", ExceptionUtil.getMessage("000002").getMessage());
        SystemContext.setLocale("en_US");
        assertEquals("Parameter x must not be null", ExceptionUtil.getMessage("000001", "x").getMessage());
        // An unknown code gives the 999999 text 未知的系统异常 but keeps the language that was asked for,
        // en_US.
        ExceptionCode unknown = ExceptionUtil.getMessage("123456");
        assertEquals("999999", unknown.getCode());
        assertEquals("未知的系统异常", unknown.getMessage());
        assertEquals("en_US", unknown.getLanguage());
    }

    @Test
    void aliasLookupIsCachedUnderTheCodeAskedFor() {
        // This first lookup fills the cache for company 7 under the code 000003 before any tenant
        // row exists.
        SystemContext.setCompanyId(7L);
        assertEquals("参数z不能为空", ExceptionUtil.getMessage("000003", "z").getMessage());
        jdbcTemplate.update("insert into exception_code (code, message, language, company_id) values (?, ?, ?, ?)", "000001", "租户七{}", "zh_CN", 7);
        try {
            // The new company 7 row for 000001 is not seen, which shows the alias result is cached
            // under 000003 rather than looked up again through 000001; the finally block removes
            // the row.
            assertEquals("参数z不能为空", ExceptionUtil.getMessage("000003", "z").getMessage());
        } finally {
            jdbcTemplate.update("delete from exception_code where company_id = ?", 7);
        }
    }

    @Test
    void factoryBuildsPassesThroughAndLogs() {
        // allParameterNull joins the names with a comma into one argument, so a and b fill the
        // placeholder as a,b.
        OdyBusinessException allNull = OdyExceptionFactory.allParameterNull("a", "b");
        assertEquals("000001", allNull.getCode());
        assertEquals("参数a,b不能为空", allNull.getMessage());
        assertEquals("参数a,b任一不能为空", OdyExceptionFactory.anyParameterNull("a", "b").getMessage());
        // A cause that is already an OdyBusinessException comes back unchanged and the new code is
        // dropped; any other throwable is wrapped with the code, as below.
        assertSame(allNull, OdyExceptionFactory.businessException(allNull, "000002"));
        IllegalStateException cause = new IllegalStateException("raw");
        OdyBusinessException wrapped = OdyExceptionFactory.businessException(cause, "000002");
        assertSame(cause, wrapped.getCause());
        assertEquals("000002", wrapped.getCode());
        AtomicReference<String> line = new AtomicReference<>();
        // log passes the text code|message, here 000001|参数x不能为空, to the given consumer.
        OdyExceptionFactory.log(cause, "000001", (text, e) -> line.set(text), "x");
        assertEquals("000001|参数x不能为空", line.get());
    }

    @Test
    void soaServiceAlwaysThrowsTheDefaultCode() {
        TestExceptionService service = context.getBean(TestExceptionService.class);
        assertEquals("999999", assertThrows(OdyBusinessException.class, service::testExceptionControllerAdvice).getCode());
    }

    @Test
    void miscDataSourceIsTheHostsWriteDataSource() {
        BasicDataSource write = new BasicDataSource();
        try {
            // Only property binding and ExceptionAutoConfig are loaded, with the host's pool
            // registered as oscDataSourceWrite, so the SqlSessionFactory must run on that exact
            // instance.
            new ApplicationContextRunner().withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class, ExceptionAutoConfig.class))
                    .withBean("oscDataSourceWrite", DataSource.class, () -> write)
                    .run(host -> assertSame(write, host.getBean(SqlSessionFactory.class).getConfiguration().getEnvironment().getDataSource()));
            // The osc.jdbc.read properties of the test host are not bound onto the host's pool.
            assertNull(write.getUrl());
        } finally {
            // The runner's context installed its own cache; put back this host's.
            new UtilInit().setApplicationContext(context);
        }
    }
}
