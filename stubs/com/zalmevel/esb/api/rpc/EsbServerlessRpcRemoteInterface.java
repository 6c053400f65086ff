package com.zalmevel.esb.api.rpc;

import com.zalmevel.common.base.entity.result.WeaResult;

import java.util.Map;

/**
 * Stand-in for the ESB's serverless entry interface.
 */
public interface EsbServerlessRpcRemoteInterface {
    WeaResult<Map<String, Object>> execute(Map<String, Object> param);
}
