/*
 * Reports app use to the feedback service at most once per day that succeeds. onAppUse skips when
 * today's start equals lastUseDate; otherwise it calls the service on the io scheduler. recordUse
 * then stores today's start only when the response code is 200.
 */
package unnamed

import com.soldabex.safe.utils.DateFormatUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

internal class StatisticsApiImpl : StatisticsApi {
    override fun getName(): String = "statistics_api"
    /**
     * -1 matches no day start, so the first call always reports.
     */
    private var lastUseDate: Long = -1L

    override fun onAppUse() {
        val todayStart = DateFormatUtil.todayStartMillis()
        if (lastUseDate == todayStart) {
            return
        }
        ServiceFactory.createService(FeedbackService::class.java)
                .use()
                .flatMap(Function { response: ApiResponse<*> ->
                    recordUse(response, todayStart)
                })
                .subscribeOn(Schedulers.io())
                // A failed report (e.g. offline) is only printed; the next call retries.
                .subscribe({ }, { it.printStackTrace() })
    }

    private fun recordUse(response: ApiResponse<*>, todayStart: Long): Observable<Any> {
        // The emitter completes without emitting, so the subscriber only sees completion or an
        // error.
        return Observable.create { emitter: ObservableEmitter<Any> ->
            if (response.code == 200) {
                lastUseDate = todayStart
            }
            emitter.onComplete()
        }
    }
}
