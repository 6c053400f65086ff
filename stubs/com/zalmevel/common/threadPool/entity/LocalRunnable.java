package com.zalmevel.common.threadPool.entity;

/**
 * Stand-in for the platform's pooled task: run calls execute.
 */
public abstract class LocalRunnable implements Runnable {

    public abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
