/*
 * Interface with no members whose companion holds a module name that outside code can only read.
 */
package ime.app.analytics

interface AnalyticsModule {

    companion object {
        var moduleName: String = "dataAnalysis"
            private set
    }
}
