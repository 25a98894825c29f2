/*
 * Reads active exception-code rows for one code and language, limited to the given company or the
 * shared company -1, with the company's own rows first.
 */
package com.calvatro.exception.mapper;

import com.calvatro.exception.model.ExceptionCode;

import java.util.List;

import org.apache.ibatis.annotations.Select;

public interface ExceptionCodeMapper {

    @Select("select code, message,same_to_code, language,company_id from exception_code where is_deleted = 0 and code = #{code} and company_id in (#{companyId},-1) and language = #{language} order by company_id desc;")
    List<ExceptionCode> getExceptionCode(ExceptionCode exceptionCode);
}
