/*
 * Interface with no members that only exposes a module name other code can read but not change.
 */
package ime.app.email

interface EmailModule {

    companion object {
        var moduleName = "kbEmail"
            private set
    }
}
