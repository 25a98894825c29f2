/*
 * Contract with one no-argument operation; its implementation below always throws a business
 * exception.
 */
package com.calvatro.exception.soa;

public interface TestExceptionService {
    /**
     * 测试ExceptionControllerAdvice
     */
    void testExceptionControllerAdvice();
}
