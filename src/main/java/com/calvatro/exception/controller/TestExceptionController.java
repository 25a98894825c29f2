/*
 * Exposes GET testException/testBusinessException, which only throws a business exception built
 * with DEFAULT_CODE, so exception handling can be tried through a request.
 */
package com.calvatro.exception.controller;

import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.ExceptionCodeContants;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("testException")
public class TestExceptionController {
    @GetMapping(value = "testBusinessException")
    public void testExceptionControllerAdvice() {
        // The method has no return value and ends only by this throw.
        throw OdyExceptionFactory.businessException(ExceptionCodeContants.DEFAULT_CODE);
    }
}
