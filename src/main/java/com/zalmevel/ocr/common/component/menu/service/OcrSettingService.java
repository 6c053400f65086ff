/*
 * Declares tenant- and user-scoped administration of OCR service providers: listing, adding,
 * updating and deleting provider records, choosing which provider each function uses, and checking
 * whether a function type's provider already holds a token.
 */
package com.zalmevel.ocr.common.component.menu.service;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.ocr.common.component.menu.entity.OcrFunctionReq;
import com.zalmevel.ocr.common.component.menu.entity.OcrServiceProviderDTO;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * Every operation reports its outcome through WeaResult; changes to providers and functions take
 * the acting SimpleEmployee, while listing providers and checkProvider take only a tenant key.
 */
public interface OcrSettingService {
    /**
     * 选择所有的提供者
     */
    WeaResult<Object> selectAllProviders(String tenantKey);

    /**
     * 更新提供者配置信息
     *
     * @param tenantKey
     * @param serviceProvider
     */
    WeaResult<Object> updateProvider(String tenantKey, OcrServiceProviderDTO serviceProvider);

    /**
     * 更新所使用的提供者
     */
    WeaResult<Object> updateFunction(String providerId, String status, SimpleEmployee user);

    /**
     * 选择所有的功能（包含所使用的提供者）
     */
    WeaResult<Object> selectAllFunctions(SimpleEmployee user);

    /**
     * 更新所有的功能
     */
    WeaResult<Object> updateAllFunctions(SimpleEmployee user, List<OcrFunctionReq> functionReq);

    /**
     * 添加提供者
     *
     * @param user
     * @param serviceProvider
     */
    WeaResult<Object> addProvider(SimpleEmployee user, OcrServiceProviderDTO serviceProvider);

    /**
     * 删除提供者
     *
     * @param user
     * @param serviceProviderId
     */
    WeaResult<Object> deleteProvider(SimpleEmployee user, Long serviceProviderId);

    /**
     * 检查该服务提供者类型是否已经包含token
     */
    WeaResult<Object> checkProvider(String tenantKey, String functionType);
}
