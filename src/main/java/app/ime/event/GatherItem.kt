/*
 * Base record keyed by eventId and optional params, which subclasses load from a Bundle, save to a
 * Bundle and report.
 */
package app.ime.event

import android.os.Bundle

abstract class GatherItem(@JvmField val eventId: String) {

    @JvmField
    var params: Array<String>? = null

    abstract fun load(bundle: Bundle)

    abstract fun save(bundle: Bundle)

    abstract fun report()
}
