/*
 * Orders runnables by descending PriorityFutureTask priority. For example, priorities 5 and 2 give
 * 2 - 5 = -3, so 5 comes first. A null runnable, or one that is not a PriorityFutureTask, compares
 * equal.
 */
package unnamed

/**
 * 优先级比较器
 * 它会比较加入到队列中 Runnable 的优先级 优先级信息保存在自定义的 Runnable
 *
 */
internal class PriorityComparator : Comparator<Any?> {
    override fun compare(lhs: Any?, rhs: Any?): Int {
        // An element that is not a Runnable throws ClassCastException here.
        val left = lhs as Runnable?
        val right = rhs as Runnable?
        return comparePriority(left, right)
    }

    fun comparePriority(lhs: Runnable?, rhs: Runnable?): Int {
        if (lhs == null || rhs == null) return 0
        return if (lhs is PriorityFutureTask<*> && rhs is PriorityFutureTask<*>) rhs.getPriority() - lhs.getPriority() else 0
    }
}
