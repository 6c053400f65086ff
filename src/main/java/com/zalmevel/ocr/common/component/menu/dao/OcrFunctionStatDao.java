/*
 * MyBatis mapper for OCR function usage statistics: it inserts one OcrFunctionStatDTO record and
 * lists records filtered by tenant key, function id and the creating SimpleEmployee, each reaching
 * the SQL mapping under its @Param name.
 */
package com.zalmevel.ocr.common.component.menu.dao;

import com.zalmevel.ocr.common.component.menu.entity.OcrFunctionStatDTO;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * OCR 功能使用统计 dao
 */
@Mapper
public interface OcrFunctionStatDao {
    void insertOcrFunctionStat(@Param("stat")OcrFunctionStatDTO ocrFunctionStatDTO);

    List<OcrFunctionStatDTO> selectStatsByCondition(@Param("tenantKey") String tenantKey, @Param("functionId") String functionId, @Param("creator") SimpleEmployee employee);
}
