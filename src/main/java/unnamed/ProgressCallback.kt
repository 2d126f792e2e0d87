package unnamed

/**
 * PriorityFutureTask casts to this type when it delivers progress messages.
 */
interface ProgressCallback<V> : ResultCallback<V> {
    /**
     * 进度
     * @param progress
     */
    fun onProgress(progress: Int)
}
