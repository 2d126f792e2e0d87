package com.soldabex.safe.common.event;

/**
 * 事件投递的线程模式
 */
public enum EventMode {
    /**
     * 在主线程中投递
     */
    MainThread
}
