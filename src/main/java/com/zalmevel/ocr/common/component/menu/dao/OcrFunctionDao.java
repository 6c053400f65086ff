/*
 * MyBatis mapper for stored OCR function settings held as OcrFunctionDTO. It offers a batch
 * insert, a batch update and a single update. It also has two reads: one filtered by tenant key
 * alone, and one by the fields of a sample DTO bound as func.
 */
package com.zalmevel.ocr.common.component.menu.dao;

import com.zalmevel.ocr.common.component.menu.entity.OcrFunctionDTO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * OCR功能 dao
 */
@Mapper
public interface OcrFunctionDao {
    void batchInsertOcrFunction(@Param("functions")List<OcrFunctionDTO> functions);

    void batchUpdateOcrFunctions(@Param("functions")List<OcrFunctionDTO> functions);

    void updateOcrFunction(@Param("func")OcrFunctionDTO ocrFunctionDTO);

    List<OcrFunctionDTO> selectFunctionsByCondition(@Param("tenantKey") String tenantKey);

    List<OcrFunctionDTO> selectFunctionsByConditions(@Param("func")OcrFunctionDTO ocrFunctionDTO);
}
