/*
 * Keeps each tenant's OCR settings: provider rows (access config, supported functions, enabled
 * flag) and function rows that record which provider serves each recognition function and whether
 * it is enabled. Most read and reassign paths first call checkAndInitFunction, so that every
 * OcrFunctionEnum constant has a function row for the tenant. updateProvider inserts or updates a
 * provider by providerId; its @ElogUpdate annotation names updateOcrProviderAop as its info
 * method, which loads the stored provider for the change log. Function reassignments and batch
 * edits write their log entries directly through OcrLoggerTemplate. Deletion is soft: deleteType 1
 * hides a provider from every query here that filters on deleteType 0.
 */
package com.zalmevel.ocr.common.component.menu.service.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.elog.annotation.ElogMethod;
import com.zalmevel.common.elog.annotation.ElogPrimaryBean;
import com.zalmevel.common.elog.annotation.ElogUpdate;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.util.ElogUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.ocr.common.component.menu.dao.OcrFunctionDao;
import com.zalmevel.ocr.common.component.menu.dao.OcrServiceProviderDao;
import com.zalmevel.ocr.common.component.menu.entity.OcrFunctionDTO;
import com.zalmevel.ocr.common.component.menu.entity.OcrFunctionEnum;
import com.zalmevel.ocr.common.component.menu.entity.OcrFunctionEnumForBaidu;
import com.zalmevel.ocr.common.component.menu.entity.OcrFunctionEnumForQianliling;
import com.zalmevel.ocr.common.component.menu.entity.OcrFunctionEnumForRuizhen;
import com.zalmevel.ocr.common.component.menu.entity.OcrFunctionEnumForTextIn;
import com.zalmevel.ocr.common.component.menu.entity.OcrFunctionReq;
import com.zalmevel.ocr.common.component.menu.entity.OcrFunctionVO;
import com.zalmevel.ocr.common.component.menu.entity.OcrServiceProviderDTO;
import com.zalmevel.ocr.common.component.menu.entity.OcrServiceProviderVO;
import com.zalmevel.ocr.common.component.menu.service.OcrLoggerTemplate;
import com.zalmevel.ocr.common.component.menu.service.OcrSettingService;
import com.zalmevel.teams.core.entity.IdGenerator;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * ocr设置
 *
 */
@Service
@AopClass
public class OcrSettingServiceImpl implements OcrSettingService{

	/**
	 * Used only by updateOcrProviderAop, to record an exception before it returns null.
	 */
	private static final Logger logger = LoggerFactory.getLogger(OcrSettingServiceImpl.class);
	
	@Autowired
	OcrServiceProviderDao ocrServiceProviderDao;
	
	@Autowired
	OcrFunctionDao ocrFunctionDao;
	
	/**
	 * Supplies the ids for new provider rows and for the function rows created by
	 * checkAndInitFunction.
	 */
	@Autowired
	private IdGenerator<Long> idGenerator;
	/**
	 * Writes the per-function log entries in updateFunction and updateAllFunctions.
	 */
	@Autowired
	private OcrLoggerTemplate ocrLoggerTemplate;
	/**
	 * 查询所有的
	 *
	 * @param tenantKey 租户值
	 * @return com.zalmevel.common.base.entity.result.WeaResult<java.lang.Object>
	 */
	@Override
	public WeaResult<Object> selectAllProviders(String tenantKey) {
        // Starts as a success with null data and is filled with the provider list below.
        WeaResult<Object> weaResult = WeaResult.success(null);
        SimpleEmployee employee =  UserContext.getCurrentUser();
        // Function rows are initialised for the tenant of the user in UserContext, while the
        // provider query below uses the tenantKey argument.
        checkAndInitFunction(employee);
        OcrServiceProviderDTO param = new OcrServiceProviderDTO();
        param.setTenantKey(tenantKey);
        // deleteType 0 keeps out providers that deleteProvider has soft-deleted.
        param.setDeleteType(0);
        //查询所有可用的
        List<OcrServiceProviderDTO> ocrServiceProviderDTOS = ocrServiceProviderDao.selectProvidersByCondition(param);
        weaResult.setData(ocrServiceProviderDTOS);
        return weaResult;
    }

	/**
	 * 根据需要用到的字段来更新服务商
	 * @param tenantKey 租户id
	 * @param ocrServiceProviderDTO 实体信息
	 * @return com.zalmevel.common.base.entity.result.WeaResult<java.lang.Object>
	 */
	@Override
	@ElogUpdate(module = "component", function = "ocr", infoMethod = "updateOcrProviderAop")
    public WeaResult<Object> updateProvider(String tenantKey, @ElogPrimaryBean OcrServiceProviderDTO ocrServiceProviderDTO) {
		WeaResult<Object> weaResult = WeaResult.success(null);
		OcrServiceProviderDTO param = new OcrServiceProviderDTO();
		param.setTenantKey(tenantKey);
		// All live providers of the tenant are loaded, and the providerId match is then done in
		// memory to choose between update and insert.
		param.setDeleteType(0);
		//查询所有可用的
		List<OcrServiceProviderDTO> ocrServiceProviderDTOS = ocrServiceProviderDao.selectProvidersByCondition(param);
		//根据providerId判断是更新还是插入
		Optional<OcrServiceProviderDTO> result = ocrServiceProviderDTOS.stream().filter(sp -> sp.getProviderId().equals(ocrServiceProviderDTO.getProviderId())).findFirst();
		Date now = new Date();
		Long id = null;
		// Update path: the stored row's id is reused, so the update targets that row and the final
		// lookup by id finds it.
		if (result.isPresent()) {
			OcrServiceProviderDTO matchedObject = result.get();
			id = matchedObject.getId();
            ocrServiceProviderDTO.setId(id);
            ocrServiceProviderDTO.setTenantKey(tenantKey);
   			ocrServiceProviderDTO.setUpdateTime(now);
   			// The description is rebuilt from the comma-separated function ids, e.g.
   			// "QR_CODE,ID_CARD" becomes "支持" + name of QR_CODE + "、" + name of ID_CARD. Each entry
   			// must be an exact OcrFunctionEnum constant name, because valueOf throws
   			// IllegalArgumentException otherwise. Spaces are not trimmed, so "QR_CODE, ID_CARD"
   			// fails on " ID_CARD".
   			String providerSupFunctions = ocrServiceProviderDTO.getProviderSupFunctions();
   			if(StringUtils.isNotBlank(providerSupFunctions)){
   				String desc = "支持";
   				String[] split = providerSupFunctions.split(",");
   				for(int i=0; i<split.length; i++){
   					String functionType = split[i];
   					String functionName = OcrFunctionEnum.valueOf(functionType).getFunctionName();  
   					if(i==split.length-1){
   						desc += functionName;
   					}else{   						
   						desc += functionName+"、";
   					}
   				}
   				ocrServiceProviderDTO.setProviderDesc(desc);
   			}
            ocrServiceProviderDao.updateOcrProvider(ocrServiceProviderDTO);
            // This runs after the update call, so a blank accessConfig is replaced with the stored
            // one only on the argument object, not in what was written.
            if(StringUtils.isBlank(ocrServiceProviderDTO.getAccessConfig())) {
            	
            	ocrServiceProviderDTO.setAccessConfig(matchedObject.getAccessConfig());
            }
        } else {
        	// Insert path: new id, live status and creator from UserContext; unlike the update
        	// path, no description is built here.
        	id = idGenerator.generate();
        	ocrServiceProviderDTO.setId(id);
            ocrServiceProviderDTO.setTenantKey(tenantKey);
            ocrServiceProviderDTO.setCreateTime(now);
            ocrServiceProviderDTO.setUpdateTime(now);
            ocrServiceProviderDTO.setDeleteType(0);
            ocrServiceProviderDTO.setCreator(UserContext.getCurrentUser());
            ocrServiceProviderDao.insertOcrServiceProvider(ocrServiceProviderDTO);
        }
		// The stored row is re-read by id, so the caller gets what the database now holds rather
		// than the argument object.
		OcrServiceProviderDTO providerDTO = ocrServiceProviderDao.selectProvidersById(id);
		weaResult.setData(providerDTO);
		return weaResult;
	}

	/**
	 * 一键切换和跳过 得时候用到
	 *
	 * @param providerId 服务商id
	 * @param status 状态
	 * @param employee 当前用户
	 * @return com.zalmevel.common.base.entity.result.WeaResult<java.lang.Object>
	 */
	@Override
	public WeaResult<Object> updateFunction(String providerId, String status, SimpleEmployee employee) {
		WeaResult<Object> weaResult = WeaResult.success(null);
		// Initialising first ensures every enum function has a row, so the filters below can match
		// and assign it.
		checkAndInitFunction(employee);
		//查询所有的服务
		List<OcrFunctionDTO> ocrFunctionDTOS = ocrFunctionDao.selectFunctionsByCondition(employee.getTenantKey());
		//过滤需要修改的数据
		List<OcrFunctionDTO> filteredList = new ArrayList<>();
		//使用HashMap存储枚举键值对
		HashMap<String, String> functionMap = new HashMap<>();
		// Display names keyed by function id, used only as the log target name; an id missing here
		// gives a null target name.
		functionMap.put("QR_CODE", "二维码/条形码");
		functionMap.put("IMAGE", "图片文字");
		functionMap.put("ID_CARD", "身份证");
		functionMap.put("BUSINESS_LICENSE", "营业执照");
		functionMap.put("BUSINESS_CARD", "名片");
		functionMap.put("TABLE", "表格文字");
		functionMap.put("CONTRACT_EXTRACTION", "合同抽取");
		functionMap.put("RESUME_EXTRACTION", "简历抽取");
		//匹配百度
		if(StringUtils.isNotBlank(providerId) && providerId.equals("baidu")){
			if(StringUtils.isNotBlank(status) && status.equals("part")){
				// peek sets providerId on the loaded DTOs themselves, so the batch update sends
				// whole rows that carry the new provider.
				filteredList = ocrFunctionDTOS.stream().filter(dto -> Arrays.stream(OcrFunctionEnumForBaidu.values()).anyMatch(enumValue -> enumValue.name().equals(dto.getFunctionId()) && StringUtils.isBlank(dto.getProviderId()))).peek(dto -> dto.setProviderId(providerId)).collect(Collectors.toList());
                // An empty match skips the DAO call; filteredList stays empty and no log entries
                // follow.
                if (filteredList.size() > 0){
                    ocrFunctionDao.batchUpdateOcrFunctions(filteredList);
                }
			}else if(StringUtils.isNotBlank(status) && status.equals("all")){
				filteredList = ocrFunctionDTOS.stream().filter(dto -> Arrays.stream(OcrFunctionEnumForBaidu.values()).anyMatch(enumValue -> enumValue.name().equals(dto.getFunctionId()))).peek(dto -> dto.setProviderId(providerId)).collect(Collectors.toList());
                if (filteredList.size() > 0){
                    ocrFunctionDao.batchUpdateOcrFunctions(filteredList);
                }
			}
		//匹配textin
		}else if(StringUtils.isNotBlank(providerId) && providerId.equals("textIn")){			
			if(StringUtils.isNotBlank(status) && status.equals("part")){
				filteredList = ocrFunctionDTOS.stream().filter(dto -> Arrays.stream(OcrFunctionEnumForTextIn.values()).anyMatch(enumValue -> enumValue.name().equals(dto.getFunctionId()) && StringUtils.isBlank(dto.getProviderId()))).peek(dto -> dto.setProviderId(providerId)).collect(Collectors.toList());
                if (filteredList.size() > 0){
                    ocrFunctionDao.batchUpdateOcrFunctions(filteredList);
                }
			}else if(StringUtils.isNotBlank(status) && status.equals("all")){
				filteredList = ocrFunctionDTOS.stream().filter(dto -> Arrays.stream(OcrFunctionEnumForTextIn.values()).anyMatch(enumValue -> enumValue.name().equals(dto.getFunctionId()))).peek(dto -> dto.setProviderId(providerId)).collect(Collectors.toList());
                if (filteredList.size() > 0){
                    ocrFunctionDao.batchUpdateOcrFunctions(filteredList);
                }
			}
		//匹配千里灵
		}else if(StringUtils.isNotBlank(providerId) && providerId.equals("qianliling")){			
			if(StringUtils.isNotBlank(status) && status.equals("part")){
				filteredList = ocrFunctionDTOS.stream().filter(dto -> Arrays.stream(OcrFunctionEnumForQianliling.values()).anyMatch(enumValue -> enumValue.name().equals(dto.getFunctionId()) && StringUtils.isBlank(dto.getProviderId()))).peek(dto -> dto.setProviderId(providerId)).collect(Collectors.toList());
                if (filteredList.size() > 0){
                    ocrFunctionDao.batchUpdateOcrFunctions(filteredList);
                }
			}else if(StringUtils.isNotBlank(status) && status.equals("all")){
				filteredList = ocrFunctionDTOS.stream().filter(dto -> Arrays.stream(OcrFunctionEnumForQianliling.values()).anyMatch(enumValue -> enumValue.name().equals(dto.getFunctionId()))).peek(dto -> dto.setProviderId(providerId)).collect(Collectors.toList());
                if (filteredList.size() > 0){
                    ocrFunctionDao.batchUpdateOcrFunctions(filteredList);
                }
			}
		}else if(StringUtils.isNotBlank(providerId) && providerId.equals("ruizhen")){
			if(StringUtils.isNotBlank(status) && status.equals("part")){
				filteredList = ocrFunctionDTOS.stream().filter(dto -> Arrays.stream(OcrFunctionEnumForRuizhen.values()).anyMatch(enumValue -> enumValue.name().equals(dto.getFunctionId()) && StringUtils.isBlank(dto.getProviderId()))).peek(dto -> dto.setProviderId(providerId)).collect(Collectors.toList());
                if (filteredList.size() > 0){
                    ocrFunctionDao.batchUpdateOcrFunctions(filteredList);
                }
			}else if(StringUtils.isNotBlank(status) && status.equals("all")){
				filteredList = ocrFunctionDTOS.stream().filter(dto -> Arrays.stream(OcrFunctionEnumForRuizhen.values()).anyMatch(enumValue -> enumValue.name().equals(dto.getFunctionId()))).peek(dto -> dto.setProviderId(providerId)).collect(Collectors.toList());
                if (filteredList.size() > 0){
                    ocrFunctionDao.batchUpdateOcrFunctions(filteredList);
                }
			}
		}else if(StringUtils.isNotBlank(providerId)){
			//非内置的
			OcrServiceProviderDTO ocrServiceProviderDTO = new OcrServiceProviderDTO();
			ocrServiceProviderDTO.setTenantKey(employee.getTenantKey());
			ocrServiceProviderDTO.setProviderId(providerId);
			ocrServiceProviderDTO.setDeleteType(0);
			//查询当前服务商相关信息
			List<OcrServiceProviderDTO> ocrServiceProviderDTOS = ocrServiceProviderDao.selectProvidersByCondition(ocrServiceProviderDTO);
			// If no live provider has this id in the tenant, a failure labelled 273690 is returned
			// and no function row is changed.
			if(ocrServiceProviderDTOS !=null && ocrServiceProviderDTOS.size()==0){
				return WeaResult.fail(SystemEnv.getHtmlLabelName(273690L,"服务商不存在"),true);
			}
			OcrServiceProviderDTO providerDTO = ocrServiceProviderDTOS.get(0);
			// defaultString turns a null list into "", so split gives one empty entry, which
			// matches only a function whose id is empty.
			String[] functions = StringUtils.defaultString(providerDTO.getProviderSupFunctions()).split(",");
			if(StringUtils.isNotBlank(status) && status.equals("part")){
				filteredList = ocrFunctionDTOS.stream().filter(dto -> Arrays.stream(functions).anyMatch(enumValue -> enumValue.equals(dto.getFunctionId()) && StringUtils.isBlank(dto.getProviderId()))).peek(dto -> dto.setProviderId(providerId)).collect(Collectors.toList());
                if (filteredList.size() > 0){
                    ocrFunctionDao.batchUpdateOcrFunctions(filteredList);
                }
			}else if(StringUtils.isNotBlank(status) && status.equals("all")){
				filteredList = ocrFunctionDTOS.stream().filter(dto -> Arrays.stream(functions).anyMatch(enumValue -> enumValue.equals(dto.getFunctionId()))).peek(dto -> dto.setProviderId(providerId)).collect(Collectors.toList());
                if (filteredList.size() > 0){
                    ocrFunctionDao.batchUpdateOcrFunctions(filteredList);
                }
			}
		}
		// One log entry is written per reassigned function, with an empty old value and a new
		// value holding only the providerId. A blank providerId reaches no branch, so nothing is
		// updated or logged.
		filteredList.stream().forEach(filter ->{
			OcrFunctionVO oldFunc = new OcrFunctionVO();
			OcrFunctionVO newFunc = new OcrFunctionVO();
			newFunc.setProviderId(providerId);
			LoggerContext loggerContext = new LoggerContext();
			loggerContext.setOldValues(oldFunc);
			loggerContext.setNewValues(newFunc);
			loggerContext.setTargetId(filter.getId().toString());
			loggerContext.setGroupId("function");
			loggerContext.setTargetName(functionMap.get(filter.getFunctionId()));
			loggerContext.setTenant_key(employee.getTenantKey());
			loggerContext.setOperateType("update");
			loggerContext.setOperateTypeName("更新"); //记录一键切换日志
			ocrLoggerTemplate.write(loggerContext, true);
		});

		// Success is returned here even when the status matched neither "part" nor "all".
		return weaResult;
	}

	/**
	 * 查询全部在ocr能处理 的事件
	 *
	 * @param employee 当前登录用户
	 * @return com.zalmevel.common.base.entity.result.WeaResult<java.lang.Object>
	 */
	@Override
	public WeaResult<Object> selectAllFunctions(SimpleEmployee employee) {
		WeaResult<Object> weaResult = WeaResult.success(null);
		// Initialisation runs before the read, so a first-time tenant gets the full set of
		// disabled function rows rather than an empty list.
		checkAndInitFunction(employee);
		//查询所有服务
		List<OcrFunctionDTO> ocrFunctionDTOS = ocrFunctionDao.selectFunctionsByCondition(employee.getTenantKey());
		weaResult.setData(ocrFunctionDTOS);
		return weaResult;
	}

	/**
	 * 批量更新所有事件
	 *
	 * @param employee 当前登录用户
	 * @param list 修改后的服务
	 * @return com.zalmevel.common.base.entity.result.WeaResult<java.lang.Object>
	 */
	@Override
	public WeaResult<Object> updateAllFunctions(SimpleEmployee employee, List<OcrFunctionReq> list) {
		WeaResult<Object> weaResult = WeaResult.success(null);
		Date now = new Date();
		//用于批量更新
		List<OcrFunctionDTO> newFunctions = new ArrayList<>();
		//用于记录日志
		List<OcrFunctionDTO> oldFunctions = ocrFunctionDao.selectFunctionsByCondition(employee.getTenantKey());
		HashMap<String, String> functionNames = new HashMap<>();
		HashMap<String, Object> newValues = new HashMap<>();
		List<LoggerContext> contextList = new ArrayList<>();
		//获取修改后的数据
		list.stream().forEach(obj ->{
			OcrFunctionDTO ocrFunctionDTO = new OcrFunctionDTO();
			ocrFunctionDTO.setId(Long.valueOf(obj.getId()));
			ocrFunctionDTO.setUpdateTime(now);
			ocrFunctionDTO.setEnableStatus(obj.getCheck()? 1 : 0);
			ocrFunctionDTO.setFunctionId(obj.getFunctionId());
			ocrFunctionDTO.setProviderId(obj.getProviderId());
			//放入批量更新数据中
			newFunctions.add(ocrFunctionDTO);
			//放入修改后的名称和id
			functionNames.put(obj.getId(), obj.getFunctionName());
			//记录修改后的数据
			OcrFunctionVO newFuncVO = new OcrFunctionVO();
			BeanUtils.copyProperties(ocrFunctionDTO, newFuncVO);
			newValues.put(obj.getId(), newFuncVO);
		});
		//获取修改前数据
		oldFunctions.stream().forEach(old ->{
			OcrFunctionVO ocrFunctionVO = new OcrFunctionVO();
			BeanUtils.copyProperties(old, ocrFunctionVO);
			LoggerContext loggerContext = new LoggerContext();
			loggerContext.setOldValues(ocrFunctionVO);
			loggerContext.setTargetId(old.getId().toString());
			loggerContext.setGroupId("function");
			loggerContext.setTargetName(functionNames.get(String.valueOf(old.getId())));
			loggerContext.setTenant_key(employee.getTenantKey());
			contextList.add(loggerContext);
			loggerContext.setOperateType("update");
			loggerContext.setOperateTypeName("更新");
		});
		//更新前后数据均采集完成，开始更新
		ocrFunctionDao.batchUpdateOcrFunctions(newFunctions);
		//开始记录日志
		contextList.stream().forEach(context -> {
			// The join uses old.getId().toString(), so it finds the entry only if the request id
			// is in the same decimal form: "7" matches, but "007" leaves new values null.
			context.setNewValues(newValues.get(context.getTargetId()));
			ocrLoggerTemplate.write(context, true);
		});
		return weaResult;
	}

	/**
	 * 手动添加服务商
	 *
	 * @param employee 当前登录用户
	 * @param ocrServiceProviderDTO 服务商实体
	 * @return com.zalmevel.common.base.entity.result.WeaResult<java.lang.Object>
	 */
	@Override
	public WeaResult<Object> addProvider(SimpleEmployee employee, OcrServiceProviderDTO ocrServiceProviderDTO) {
		// Any live or deleted match, by name or by providerId, within the tenant rejects the add
		// with label 273691.
		List<OcrServiceProviderDTO> ocrServiceProviderDTOS = ocrServiceProviderDao.selectByNameOrPid(ocrServiceProviderDTO.getProviderName(),ocrServiceProviderDTO.getProviderId(), employee.getTenantKey());
		if(ocrServiceProviderDTOS.size()>0){
			return WeaResult.fail(SystemEnv.getHtmlLabelName(273691L,"服务商名称或服务商ProviderId重复"),true);
		}
		//直接进行添加
		Date now = new Date();
		ocrServiceProviderDTO.setId(idGenerator.generate());
		ocrServiceProviderDTO.setTenantKey(employee.getTenantKey());
		ocrServiceProviderDTO.setCreateTime(now);
		ocrServiceProviderDTO.setUpdateTime(now);
		ocrServiceProviderDTO.setDeleteType(0);
		ocrServiceProviderDTO.setCreator(employee);
		// isCustom marks a manually added provider; the query below returns only such providers.
		ocrServiceProviderDTO.setIsCustom(true);
		String providerSupFunctions = ocrServiceProviderDTO.getProviderSupFunctions();
		// Same description building as in updateProvider, with the same rule that each entry must
		// be an exact OcrFunctionEnum name.
		if(StringUtils.isNotBlank(providerSupFunctions)){
			String desc = "支持";
			String[] split = providerSupFunctions.split(",");
			for(int i=0; i<split.length; i++){
				String functionType = split[i];
				String functionName = OcrFunctionEnum.valueOf(functionType).getFunctionName();  
				if(i==split.length-1){
					desc += functionName;
				}else{   						
					desc += functionName+"、";
				}
			}
			ocrServiceProviderDTO.setProviderDesc(desc);
		}
		ocrServiceProviderDao.insertOcrServiceProvider(ocrServiceProviderDTO);
		OcrServiceProviderDTO params = new OcrServiceProviderDTO();
		params.setTenantKey(employee.getTenantKey());
		params.setIsCustom(true);
		params.setDeleteType(0);
		// The response is the tenant's whole list of live custom providers, not just the new row.
		List<OcrServiceProviderDTO> data = ocrServiceProviderDao.selectProvidersByCondition(params);
		return WeaResult.success(data);
	}

	/**
	 * 删除服务商
	 *
	 * @param employee 当前登录用户
	 * @param id 服务商id
	 * @return com.zalmevel.common.base.entity.result.WeaResult<java.lang.Object>
	 */
	@Override
	public WeaResult<Object> deleteProvider(SimpleEmployee employee, Long id) {
		OcrServiceProviderDTO providerDTO = ocrServiceProviderDao.selectProvidersById(id);
		// A provider id that belongs to another tenant is treated as missing, so one tenant cannot
		// delete another tenant's row.
		if(providerDTO == null || !StringUtils.equals(providerDTO.getTenantKey(), employee.getTenantKey())){
			return WeaResult.fail("当前服务商不存在",true);
		}
		// Soft delete: only id and deleteType 1 are set, so the row stays stored but drops out of
		// the deleteType 0 queries.
		OcrServiceProviderDTO params = new OcrServiceProviderDTO();		
		params.setId(id);
		params.setDeleteType(1);
		ocrServiceProviderDao.updateOcrProvider(params);
		return WeaResult.success(null);
	}

	/**
	 * Returns true only if every comma-separated function id has a live, enabled function row
	 * whose provider is live, enabled and has a non-blank accessConfig. A failing id sets the
	 * result to false, and the loop continues to the next one. For example, with "ID_CARD,TABLE",
	 * if ID_CARD passes but TABLE has no enabled row, the data is false.
	 */
	@Override
	public WeaResult<Object> checkProvider(String tenantKey, String functionId) {
		WeaResult<Object> weaResult = WeaResult.success(null);
		boolean checkResult = true;
		String[] split = functionId .split(",");
		for(int i=0; i<split.length; i++){
			String singleFunctionId = split[i];
			OcrFunctionDTO ocrFunctionDTO = new OcrFunctionDTO();
			ocrFunctionDTO.setFunctionId(singleFunctionId);
			ocrFunctionDTO.setTenantKey(tenantKey);
			ocrFunctionDTO.setDeleteType(0);
			ocrFunctionDTO.setEnableStatus(1);
			//查询现在使用的服务商
			List<OcrFunctionDTO> ocrFunctionDTOS = ocrFunctionDao.selectFunctionsByConditions(ocrFunctionDTO);
			if(ocrFunctionDTOS == null || ocrFunctionDTOS.size()==0){
				checkResult = false;
				continue;
			}
			String providerId = ocrFunctionDTOS.get(0).getProviderId();
			OcrServiceProviderDTO providerDTO = new OcrServiceProviderDTO();
			providerDTO.setTenantKey(tenantKey);
			providerDTO.setDeleteType(0);
			providerDTO.setProviderId(providerId);
			//查询服务商token
			List<OcrServiceProviderDTO> ocrServiceProviderDTOS = ocrServiceProviderDao.selectProvidersByCondition(providerDTO);
			if(ocrServiceProviderDTOS == null || ocrServiceProviderDTOS.size()==0){
				checkResult = false;
				continue;
			}
			OcrServiceProviderDTO provider = ocrServiceProviderDTOS.get(0);
			String accessConfig = provider.getAccessConfig();
			Integer enableStatus = provider.getEnableStatus();
			// A provider with no access config or with enableStatus 0 cannot serve the function,
			// even though it is assigned to it.
			if(StringUtils.isBlank(accessConfig) || enableStatus == 0){
				checkResult = false;
				continue;
			}
		}
		weaResult.setData(checkResult);
		return weaResult;
	}
	/**
	 * 判断是不是初次使用ocr，是就进行初始化
	 */
	private void checkAndInitFunction(SimpleEmployee employee) {		
		//查询所有服务
		List<OcrFunctionDTO> ocrFunctionDTOS = ocrFunctionDao.selectFunctionsByCondition(employee.getTenantKey());
		List<OcrFunctionDTO> initList = new ArrayList<>();
		Date now = new Date();
		//初始化插入信息
		if(ocrFunctionDTOS != null && ocrFunctionDTOS.size()==0){
			for (OcrFunctionEnum function : OcrFunctionEnum.values()) {
				OcrFunctionDTO ocrFunctionDTO = new OcrFunctionDTO();
				ocrFunctionDTO.setId(idGenerator.generate());
				ocrFunctionDTO.setCreator(employee);
				ocrFunctionDTO.setCreateTime(now);
				ocrFunctionDTO.setUpdateTime(now);
				ocrFunctionDTO.setDeleteType(0);
				ocrFunctionDTO.setTenantKey(employee.getTenantKey());
				ocrFunctionDTO.setFunctionId(function.name());
				ocrFunctionDTO.setEnableStatus(0);
				initList.add(ocrFunctionDTO);
			}
			ocrFunctionDao.batchInsertOcrFunction(initList);
		}else{
			//检查OcrFunctionDTO对象是否已存在于数据库中
			for (OcrFunctionEnum enumValue : OcrFunctionEnum.values()) {
				boolean isInEnum = false;
				for (OcrFunctionDTO dto : ocrFunctionDTOS) {
				    if (enumValue.name().equals(dto.getFunctionId())) {
				        isInEnum = true;
				        break;
				    }
				}
				//数据库中已有就跳过
				if(isInEnum){
					continue;
				}
				//数据库中没有，新增功能
				OcrFunctionDTO ocrFunctionDTO = new OcrFunctionDTO();
				ocrFunctionDTO.setId(idGenerator.generate());
				ocrFunctionDTO.setCreator(employee);
				ocrFunctionDTO.setCreateTime(now);
				ocrFunctionDTO.setUpdateTime(now);
				ocrFunctionDTO.setDeleteType(0);
				ocrFunctionDTO.setTenantKey(employee.getTenantKey());
				ocrFunctionDTO.setFunctionId(enumValue.name());
				ocrFunctionDTO.setEnableStatus(0);
				initList.add(ocrFunctionDTO);
			}
			//批量插入数据库中
			if(initList.size()>0){
				ocrFunctionDao.batchInsertOcrFunction(initList);
			}
		}		
		
	}

	@ElogMethod("updateOcrProviderAop")
    public OcrServiceProviderVO updateOcrProviderAop(OcrServiceProviderDTO ocrServiceProvider){
		try {
			LoggerContext currentElog = ElogUtils.currentElogContext();
			if (ocrServiceProvider.getProviderName()!=null) {
				currentElog.setTargetName(ocrServiceProvider.getProviderName());
			}
			currentElog.setGroupId("provider");

		// The lookup uses the tenantKey carried on the argument object.
		OcrServiceProviderDTO param = new OcrServiceProviderDTO();
        param.setTenantKey(ocrServiceProvider.getTenantKey());
        param.setDeleteType(0);
        //查询所有可用的
        List<OcrServiceProviderDTO> ocrServiceProviderDTOS = ocrServiceProviderDao.selectProvidersByCondition(param);
		OcrServiceProviderVO ocrServiceProviderVO = new OcrServiceProviderVO();


			// Matching is on providerId only; the first stored provider found is used for the log
			// data.
			Optional<OcrServiceProviderDTO> result = ocrServiceProviderDTOS.stream().filter(sp -> sp.getProviderId().equals(ocrServiceProvider.getProviderId())).findFirst();

			if (!result.isPresent()) {
				return null;
			}else {
				OcrServiceProviderDTO ocrServiceProviderDTO = result.get();
				// copyProperties fills the VO with the same-named properties of the stored
				// provider, which the log records as the data being changed.
				BeanUtils.copyProperties(ocrServiceProviderDTO, ocrServiceProviderVO);//被操作的数据
				return ocrServiceProviderVO;
			}

		}catch (Exception e){
			logger.error("updateOcrProviderAopErrorIs ",e);
			return null;
		}

	}

}
