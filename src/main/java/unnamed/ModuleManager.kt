package unnamed

import java.util.ArrayList
import java.util.Collections

/**
 * Process-wide registry of StartupTask modules; the single instance is created eagerly in the
 * companion object.
 */
class ModuleManager private constructor() {
    private val modules: MutableList<StartupTask>

    init {
        modules = Collections.synchronizedList(ArrayList<StartupTask>())
    }

    object ModulePriorityComparator : Comparator<StartupTask> {
        override
        fun compare(o1: StartupTask?, o2: StartupTask?): Int {
            return comparePriority(o1, o2)
        }
        private fun comparePriority(l: StartupTask?, r: StartupTask?): Int {
            // Right minus left sorts higher priority first: priorities 5 and 2 give 2 - 5 = -3, so
            // 5 runs before 2. Null entries throw.
            return r!!.priority - l!!.priority
        }
    }

    fun addModule(module: StartupTask) {
        // Duplicates are skipped by StartupTask equality.
        if(!modules.contains(module)) {
            modules.add(module)
        }
    }

    fun registerModules() {
        modules.sortWith(ModulePriorityComparator)
        for (module in modules) {
            // A failing module is logged and the remaining ones still start.
            try {
                module.register()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun startModules() {
        for (module in modules) {
            try {
                module.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        val instance = ModuleManager()
    }
}
