package com.zalmevel.common.threadPool.constant;

/**
 * Stand-in for the platform's named thread pools.
 */
public enum ModulePoolEnum {
    WORKFLOW,
    WORKFLOW_LIST_BUILD_DATA_TASK,
    WORKFLOW_DATA_SYNC,
    OTHER
}
