/*
 * Implements the test service by always throwing a business exception built from the default code,
 * so callers can see how the exception advice renders it.
 */
package com.calvatro.exception.soa;

import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.ExceptionCodeContants;
import com.calvatro.soa.annotation.SoaServiceRegister;

import org.springframework.stereotype.Service;

@SoaServiceRegister(interfaceClass = TestExceptionService.class)
@Service
public class TestExceptionServiceImpl implements TestExceptionService {

    @Override
    public void testExceptionControllerAdvice() {
        throw OdyExceptionFactory.businessException(ExceptionCodeContants.DEFAULT_CODE);
    }
}
