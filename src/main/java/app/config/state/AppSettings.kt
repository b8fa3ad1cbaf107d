/*
 * Holds process-wide name, secondary name and level, which the setters or the JVM fields can
 * change; level starts at 3.
 */
package app.config.state

object AppSettings {
    @JvmField var name: String? = null
    @JvmField var secondaryName: String? = null
    @JvmField var level = 3
    fun setPlaceholder(unused: String?) {
    }

    fun setSecondaryName(value: String?) {
        secondaryName = value
    }

    fun setName(value: String?) {
        name = value
    }

    fun setLevel(value: Int) {
        level = value
    }
}
