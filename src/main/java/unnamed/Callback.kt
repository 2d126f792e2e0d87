package unnamed

/**
 * onFailure may receive null, so handlers must not assume an exception is present.
 */
interface Callback<V> {
    /**
     * 调用成功
     * @param value the value
     */
    fun onSuccess(value: V)

    /**
     * 调用失败，异常说明失败原因
     * @param exception the exception
     */
    fun onFailure(exception: Exception?)
}
