package unnamed

/**
 * Queue of discipline records; each one can be removed by its string key.
 */
interface DisciplineManager {
    fun addDiscipline(model: LockRecord)

    /**
     * May be null, so callers must check before reading the record.
     */
    fun getCurrentDiscipline(): LockRecord?

    /**
     * 判断当前是否在列表中
     * 此方法主要用来判断定时锁的model有没有包含当前锁屏在内 有的话就不保存了
     */
    fun isRecordInDiscipline(model: LockRecord?): Boolean

    /**
     * 重新加载队列数据
     */
    fun reloadTaskQueue()

    /**
     * remove discipline model for queue
     * @param disciplineKey
     */
    fun removeDiscipline(disciplineKey: String)
}
