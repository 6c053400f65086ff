package com.zalmevel.common.threadPool;

import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the platform's thread pools: one fixed pool of daemon threads per ModulePoolEnum
 * constant.
 */
public class ThreadPoolUtil {
    private static final Map<ModulePoolEnum, ExecutorService> POOLS = new EnumMap<>(ModulePoolEnum.class);

    static {
        for (ModulePoolEnum pool : ModulePoolEnum.values()) {
            POOLS.put(pool, Executors.newFixedThreadPool(4, runnable -> {
                Thread thread = new Thread(runnable, "pool-" + pool.name());
                thread.setDaemon(true);
                return thread;
            }));
        }
    }

    public static void fixedPoolExecute(ModulePoolEnum pool, String name, LocalRunnable runnable) {
        POOLS.get(pool).execute(runnable);
    }
}
