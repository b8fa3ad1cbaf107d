package app.ime.skin.script

import app.ime.base.KeyboardApp
import app.util3.ImeLog
import c.e.a.a_2
import c.e.a.e_2
import c.e.a.f_2
import org.mozilla.javascript.Context
import org.mozilla.javascript.ContextFactory
import org.mozilla.javascript.ImporterTopLevel
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.SecurityController

/**
 * Evaluates scripts with Rhino and reports their result as a boolean.
 */
class RhinoCalculator {
    private var engineConfig:f_2? = f_2(KeyboardApp.getInstance())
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
            if (!SecurityController.hasGlobal()) {
                SecurityController.initGlobal(e_2())
            }

            // Only one global factory is allowed. An existing factory is reused if it is an a_2,
            // and any other type throws.
            val org:ContextFactory = if (!ContextFactory.hasExplicitGlobal()) {
                val localContextFact = a_2(config.a)
                ContextFactory.getGlobalSetter().setContextFactoryGlobal( localContextFact )
                localContextFact
            } else {
                if (ContextFactory.getGlobal() is a_2) {
                    (ContextFactory.getGlobal() as a_2)
                } else {
                    throw IllegalStateException("Cannot initialize factory for Android Rhino: There is already another factory")
                }
            }
            // enterContext ties the context to the calling thread, so calculate should run on that
            // thread.
            context = org?.enterContext()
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
        fun getInstance():RhinoCalculator {
            return lazyInstance.value
        }
    }
}
