/*
 * Five task priority levels with odd integer values from 1 to 9.
 */
package com.soldabex.safe.common.task

enum class Priority(val value: Int) {
    MIN(1),
    LOW(3),
    DEFAULT(5),
    HIGH(7),
    MAX(9);
}
