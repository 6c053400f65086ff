/*
 * MyBatis mapper for OcrQianlilingActiveDTO records, each a target id with an active status:
 * insert and update take one record bound as active, and the read filters by tenant key and target
 * id.
 */
package com.zalmevel.ocr.common.component.menu.dao;

import com.zalmevel.ocr.common.component.menu.entity.OcrQianlilingActiveDTO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 包含千里聆大模型 dao
 * </p>
 */
@Mapper
public interface OcrQianlilingActiveDao {

    void insertOcrQianlilingActive(@Param("active") OcrQianlilingActiveDTO ocrQianlilingActiveDTO);

    List<OcrQianlilingActiveDTO> selectActivesByCondition(@Param("tenantKey") String tenantKey,@Param("targetId")Long targetId);

    void updateOcrQianlilingActive(@Param("active")OcrQianlilingActiveDTO ocrQianlilingActiveDTO);
}
