/*
 * Exposes OCR administration endpoints for service providers and functions, delegating to
 * OcrSettingService with data taken from the current employee in UserContext. Most handlers use
 * the same try/catch shape as the scan controller: on failure the pre-built success result is
 * handed to WeaResultUtils.processException and returned. checkPermission differs: it queries
 * AuthorityService directly, sets the boolean as data, and has no catch, so any failure propagates
 * to Spring. The tenant key always comes from the current employee rather than from request input,
 * passed separately, stamped onto the DTO, or carried inside the employee object.
 */
package com.zalmevel.ocr.common.component.menu.controller;

import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.ocr.common.component.menu.entity.OcrFunctionReq;
import com.zalmevel.ocr.common.component.menu.entity.OcrServiceProviderDTO;
import com.zalmevel.ocr.common.component.menu.service.OcrSettingService;
import com.zalmevel.ocr.common.component.menu.utils.WeaResultUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/component/modules/ocr/feature/ocrSetting")
@Api(tags = "Ocr管理接口层")
public class OcrSettingController {
    private static final Logger logger = LoggerFactory.getLogger(OcrSettingController.class);

    /**
     * Field-injected service for provider and function settings; checkPermission does not use it.
     */
    @Autowired
    OcrSettingService ocrSettingService;

    /**
     * Used only by checkPermission to query a named permission set.
     */
    @Autowired
    private AuthorityService authorityservice;

    /**
     * 查询所有OCR服务商状态
     */
    @RequestMapping("/selectAllProviders")
    @ApiOperation("查询所有服务商状态")
    public WeaResult<Object> selectAllProviders() throws Exception {
        WeaResult<Object> weaResult = WeaResult.success(null);
        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            // Only the caller's tenant key is passed; this endpoint takes no request parameters.
            weaResult = ocrSettingService.selectAllProviders(employee.getTenantKey());
        } catch (Exception e) {
            WeaResultUtils.processException(weaResult, e, logger);
        }
        return weaResult;


    }

    /**
     * 更新OCR服务商状态
     */
    @RequestMapping("/updateProvider")
    @ApiOperation("更新服务商状态")
    public WeaResult<Object> updateProvider(@RequestBody OcrServiceProviderDTO ocrServiceProviderDTO) throws Exception {
        WeaResult<Object> weaResult = WeaResult.success(null);
        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            // Overwrites any tenant key the client put in the DTO with the caller's own before the
            // update; the same key is also passed as a separate argument.
            ocrServiceProviderDTO.setTenantKey(employee.getTenantKey());
            weaResult = ocrSettingService.updateProvider(employee.getTenantKey(), ocrServiceProviderDTO);
        } catch (Exception e) {
            WeaResultUtils.processException(weaResult, e, logger);
        }
        return weaResult;
    }


    /**
     * 保存服务商设置后的后续操作
     */
    @RequestMapping("/updateFunction")
    @ApiOperation("保存服务商设置后的后续操作")
    public WeaResult<Object> updateFunction(@RequestParam("providerId") String providerId,
                                            @RequestParam("status") String status) throws Exception {
        WeaResult<Object> weaResult = WeaResult.success(null);
        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            // Both parameters are required by default, so a missing providerId or status fails
            // binding before this method and never reaches the catch; status is forwarded as a
            // string.
            weaResult = ocrSettingService.updateFunction(providerId, status, employee);
        } catch (Exception e) {
            WeaResultUtils.processException(weaResult, e, logger);
        }
        return weaResult;
    }


    /**
     * 查询所有功能
     */
    @RequestMapping("/selectAllFunctions")
    @ApiOperation("查询所有功能")
    public WeaResult<Object> selectAllFunctions() throws Exception {
        WeaResult<Object> weaResult = WeaResult.success(null);
        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            weaResult = ocrSettingService.selectAllFunctions(employee);
        } catch (Exception e) {
            WeaResultUtils.processException(weaResult, e, logger);
        }
        return weaResult;
    }

    /**
     * 更新所有功能
     */
    @RequestMapping("/updateAllFunctions")
    @ApiOperation("更新所有功能")
    public WeaResult<Object> updateAllFunctions(@RequestBody List<OcrFunctionReq> list) throws Exception {
        WeaResult<Object> weaResult = WeaResult.success(null);
        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            // The list comes from the JSON body; an empty array reaches the service as an empty
            // list, and the employee is passed whole.
            weaResult = ocrSettingService.updateAllFunctions(employee, list);
        } catch (Exception e) {
            WeaResultUtils.processException(weaResult, e, logger);
        }
        return weaResult;
    }


    /**
     * 查询人员是否有ocr_setting_default权限
     */
    @RequestMapping("/checkPermission")
    public WeaResult<Object> checkPermission() {
        WeaResult<Object> weaResult = WeaResult.success(null);
        // No try here: a null user or an AuthorityService error is not passed to processException
        // but propagates out of the handler.
        SimpleEmployee employee = UserContext.getCurrentUser();
        // Checks the caller's tenant and employee id against the fixed codes "ocr_setting" and
        // "ocr_setting_default"; the boolean becomes the response data while the success status is
        // left as built.
        boolean result = authorityservice.checkPermissionSet(employee.getTenantKey(), employee.getEmployeeId(),
                "ocr_setting", "ocr_setting_default");
        weaResult.setData(result);
        return weaResult;
    }

    /**
     * 添加服务商
     */
    @RequestMapping("/addProvider")
    public WeaResult<Object> addProvider(@RequestBody OcrServiceProviderDTO ocrServiceProviderDTO) {
        WeaResult<Object> weaResult = WeaResult.success(null);
        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            // Unlike updateProvider, the DTO is not stamped with a tenant key here; the whole
            // employee goes to the service instead.
            weaResult = ocrSettingService.addProvider(employee, ocrServiceProviderDTO);
        } catch (Exception e) {
            WeaResultUtils.processException(weaResult, e, logger);
        }
        return weaResult;
    }

    /**
     * 删除服务商
     */
    @RequestMapping("/deleteProvider")
    public WeaResult<Object> deleteProvider(@RequestParam("id") String id) {
        WeaResult<Object> weaResult = WeaResult.success(null);
        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            // Long.valueOf turns the id text into a number, e.g. "42" to 42L; a non-numeric or
            // empty id throws NumberFormatException inside the try, so it goes through
            // processException.
            weaResult = ocrSettingService.deleteProvider(employee,Long.valueOf(id));
        } catch (Exception e) {
            WeaResultUtils.processException(weaResult, e, logger);
        }
        return weaResult;
    }

    /**
     * 查询当前功能下是否有服务商
     */
    @RequestMapping("/checkProvider")
    public WeaResult<Object> checkProvider(@RequestParam("functionId") String functionId) {
        WeaResult<Object> weaResult = WeaResult.success(null);
        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            // functionId stays a string here, unlike the Long id in deleteProvider, and is paired
            // with the caller's tenant key.
            weaResult = ocrSettingService.checkProvider(employee.getTenantKey(),functionId);
        } catch (Exception e) {
            WeaResultUtils.processException(weaResult, e, logger);
        }
        return weaResult;
    }



}
