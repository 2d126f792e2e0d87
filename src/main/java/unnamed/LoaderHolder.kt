/*
 * Holds at most one BaseAppLoader and forwards lifecycle events to it through separate dispatcher
 * objects. Each dispatcher does nothing while no loader is set, except start dispatch, which
 * always registers and then starts the modules that ModuleManager holds.
 */
package unnamed

object LoaderHolder {
    private var loader: BaseAppLoader? = null

    /**
     * 设置一个 Loader
     * @param loader
     */
    @JvmStatic
    fun setLoader(loader: BaseAppLoader) {
        // Replacing an existing loader does not call onDetach on the old one; only the new loader
        // gets onAttach.
        this.loader = loader
        loader.onAttach()
    }

    @JvmStatic
    fun getLoader(): BaseAppLoader? {
        return loader
    }

    object InitDispatcher {
        @JvmStatic
        fun dispatchInit() {
            loader?.onInit()
        }
    }

    object StartDispatcher {
        @JvmStatic
        fun dispatchStart() {
            // onStart registers the modules, so it must run before registerModules.
            loader?.onStart()
            ModuleManager.instance.registerModules()
            // Modules are started only after all of them are registered.
            ModuleManager.instance.startModules()
        }
    }

    object DetachDispatcher {
        @JvmStatic
        fun dispatchDetach() {
            loader?.onDetach()
        }
    }

    object LevelDispatcher {
        @JvmStatic
        fun dispatchLevelChanged(oldLevel: Int) {
            loader?.onLevelChanged(oldLevel)
        }
    }

}
