/*
 * MyBatis mapper for OCR service provider records held as OcrServiceProviderDTO. It has two
 * inserts that both take a single DTO, bound as provider and as providers, and one update. Its
 * reads go by sample DTO, by id, by name with provider id inside a tenant, and the tenant's
 * providers without configuration.
 */
package com.zalmevel.ocr.common.component.menu.dao;

import com.zalmevel.ocr.common.component.menu.entity.OcrServiceProviderDTO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * OCR服务商 dao
 */
@Mapper
public interface OcrServiceProviderDao {
    void insertOcrServiceProvider(@Param("provider") OcrServiceProviderDTO ocrServiceProviderDTO);

    void batchInsertOcrServiceProvider(@Param("providers") OcrServiceProviderDTO ocrServiceProviderDTO);

    void updateOcrProvider(@Param("provider") OcrServiceProviderDTO ocrServiceProviderDTO);

    List<OcrServiceProviderDTO> selectProvidersByCondition(@Param("provider") OcrServiceProviderDTO ocrServiceProviderDTO);

    /**
     * Returns one DTO: MyBatis gives null when no row matches and throws TooManyResultsException
     * when more than one does.
     */
    OcrServiceProviderDTO selectProvidersById(@Param("id") Long id);

    List<OcrServiceProviderDTO> selectByNameOrPid(@Param("name")String name, @Param("pid")String pid, @Param("tenantKey")String tenantKey);

    List<OcrServiceProviderDTO> selectProvidersWithoutConfig(@Param("tenantKey")String tenantKey);

}
