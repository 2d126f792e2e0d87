package unnamed

/**
 * start2 and stop are empty, so running this task has no effect.
 */
class HomeEntry : StartupTask() {
    private val TAG = "Home"
    override fun start2() {

    }

    override fun stop() {

    }

}
