/*
 * The two states a task can be in: still running or finished.
 */
package com.soldabex.safe.common.task

/**
 * 任务的运行状态
 */
enum class TaskStatus {
    RUNNING, FINISHED
}
