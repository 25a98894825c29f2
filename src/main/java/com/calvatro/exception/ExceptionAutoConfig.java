/*
 * Builds the MyBatis setup for the exception-code tables and pulls in the controller advice, the
 * cache initializer and a test controller and service. Mappers in the mapper package are bound to
 * the session factory named exceptionSqlSessionFactoryBean, which reads through the bean named
 * miscDataSource. That data source wraps an oscDataSourceWrite bean when one exists, and otherwise
 * is a new commons-dbcp2 pool filled from the osc.jdbc.read properties. Each bean backs off when
 * the context already holds a bean of the same name, so an application can replace either one.
 */
package com.calvatro.exception;

import com.calvatro.exception.advice.ExceptionControllerAdvice;
import com.calvatro.exception.controller.TestExceptionController;
import com.calvatro.exception.soa.TestExceptionServiceImpl;
import com.calvatro.swift.occ.client.spring.boot.annotation.EnableOccClient;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;
import org.apache.ibatis.type.JdbcType;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.datasource.TransactionAwareDataSourceProxy;

@Configuration
@EnableOccClient(globalPropFiles = {"common/common/misc.jdbc.read.properties", "common/common/config.properties",})
@ComponentScan(basePackages = {"com.calvatro.exception.mapper"})
@MapperScan(sqlSessionFactoryRef = "exceptionSqlSessionFactoryBean", value = "com.calvatro.exception.mapper")
@Import({ExceptionControllerAdvice.class, UtilInit.class, TestExceptionController.class, TestExceptionServiceImpl.class})
public class ExceptionAutoConfig {
    // The bean name must match the sqlSessionFactoryRef in MapperScan. When another bean already
    // has this name, none of the settings below apply.
    @Bean(name = "exceptionSqlSessionFactoryBean")
    @ConditionalOnMissingBean(name = "exceptionSqlSessionFactoryBean")
    public SqlSessionFactoryBean exceptionSqlSessionFactoryBean(@Qualifier("miscDataSource") DataSource miscDataSource) {
        SqlSessionFactoryBean sqlSessionFactoryBean = new SqlSessionFactoryBean();
        sqlSessionFactoryBean.setDataSource(miscDataSource);
        org.apache.ibatis.session.Configuration configuration = new org.apache.ibatis.session.Configuration();
        // Null parameters are bound with JDBC type NULL instead of MyBatis' default OTHER.
        configuration.setJdbcTypeForNull(JdbcType.NULL);
        // This lets columns such as same_to_code and company_id fill the sameToCode and companyId
        // properties without result maps.
        configuration.setMapUnderscoreToCamelCase(true);
        // The timeout is in seconds, so each mapper statement is limited to 10 seconds unless the
        // statement sets its own.
        configuration.setDefaultStatementTimeout(10);
        sqlSessionFactoryBean.setConfiguration(configuration);
        return sqlSessionFactoryBean;
    }

    // ConfigurationProperties on a bean method binds osc.jdbc.read.* through the setters of the
    // returned object. With ignoreInvalidFields, values of the wrong type are skipped instead of
    // stopping startup.
    @ConditionalOnMissingBean(name = "miscDataSource")
    @ConfigurationProperties(prefix = "osc.jdbc.read", ignoreInvalidFields = true)
    @Bean
    public DataSource miscDataSource(@Autowired(required = false) @Qualifier("oscDataSourceWrite") DataSource oscDataSourceWrite) {
        // When a write data source is present it is returned behind a proxy, so the osc.jdbc.read
        // properties bind onto the proxy and only its owner closes it; the session factory
        // unwraps the proxy.
        if (oscDataSourceWrite != null) {
            return new TransactionAwareDataSourceProxy(oscDataSourceWrite);
        }
        // The pool is built empty; its URL, credentials and pool sizes come only from the property
        // binding above.
        return DataSourceBuilder.create().type(BasicDataSource.class).build();

    }
}
