package unnamed

/**
 * register and start are empty, so running this task has no effect.
 */
class HomeEntry : StartupTask() {
    private val TAG = "Home"
    override fun register() {

    }

    override fun start() {

    }

}
