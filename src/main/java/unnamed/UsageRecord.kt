/*
 * Mutable usage span that defaults to an empty package name and zero times.
 */
package unnamed

/**
 * 一段应用使用记录：包名与起止时间（毫秒时间戳）
 */
class UsageRecord {
    var packageName: String = ""
    var beginTime: Long = 0
    var endTime: Long = 0
}
