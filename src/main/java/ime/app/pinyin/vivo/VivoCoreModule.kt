/*
 * Interface with no members whose companion only exposes a module name that outside code can read.
 */
package ime.app.pinyin.vivo

interface VivoCoreModule {

    companion object {
        var moduleName = "VivoCore"
            private set
    }
}
