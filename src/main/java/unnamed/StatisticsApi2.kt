package unnamed

import com.soldabex.safe.utils.DateFormatUtil

internal class StatisticsApi2 : StatisticsApi {
    override val name: String = "statistics_api"
    /**
     * Start of the last day with a successful use report; -1 means none yet, so the first call
     * always reports.
     */
    private var lastUseDate: Long = -1L

    override fun onAppUse() {
        val todayStart = DateFormatUtil.todayStartMillis()
        // At most one successful report per day. A failed response leaves the date unchanged so
        // the next call retries.
        if (lastUseDate == todayStart) {
            return
        }
        ServiceFactory.createService(FeedbackService::class.java)
                .use()
                .a(auw { response: ApiResponse ->
                    recordUse(response, todayStart)
                })
                .b(axq.b())
                .f()
    }

    private fun recordUse(response: ApiResponse, todayStart: Long): atu<*> {
        return atu.a { emitter: atv<Any> ->
            if (response.code == 200) {
                lastUseDate = todayStart
            }
            emitter.onComplete()
        }
    }
}
