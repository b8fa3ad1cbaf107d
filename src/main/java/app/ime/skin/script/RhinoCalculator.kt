package app.ime.skin.script

import app.ime.base.KeyboardApp
import app.util3.ImeLog
import com.faendir.rhino_android.RhinoAndroidHelper
import org.mozilla.javascript.Context
import org.mozilla.javascript.ImporterTopLevel
import org.mozilla.javascript.Scriptable

/**
 * Evaluates scripts with Rhino and reports their result as a boolean.
 */
class RhinoCalculator {
    private var engineConfig:RhinoAndroidHelper? = RhinoAndroidHelper(KeyboardApp.requireInstance())
    private var context:Context?  = null
    private var scope:Scriptable

    /**
     * Returns false when no context was entered or evaluation throws. Errors are logged, not
     * rethrown. Results use JavaScript truthiness, so 0 and undefined give false.
     */
    fun calculate(script : String):Boolean {
        var execute = false
        try {
            val result = context?.evaluateString(scope, script, "RhinoCalculateManager", 1, null)
            execute =  Context.toBoolean(result)
        } catch (ex : Exception ) {
            ImeLog.error("RhinoCalculateManager", "calculate error " + ex.toString())
        }
        return execute
    }

    init {
        engineConfig?.let { config ->
            // Sets up the helper's security controller and global context factory on first use,
            // and ties the context to the calling thread, so calculate should run on that thread.
            context = config.enterContext()
        }
        context?.setOptimizationLevel(1)
        scope = ImporterTopLevel(context)
    }

    companion object {
        /**
         * Synchronized, so one instance is built per process, on the thread that first calls
         * getInstance.
         */
        private val lazyInstance :Lazy<RhinoCalculator> = lazy(LazyThreadSafetyMode.SYNCHRONIZED ,CalculateManagerFactory )
        @JvmStatic
        fun getInstance():RhinoCalculator {
            return lazyInstance.value
        }
    }
}
