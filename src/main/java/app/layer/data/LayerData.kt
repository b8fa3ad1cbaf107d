package app.layer.data

import org.json.JSONObject

/**
 * One layer in structured form: the same fields LayerModel reads from a layer's JSON object
 * (alpha, layout, transform, clipPath, shapes), each optional.
 */
class LayerData(
    val alpha: Float? = null,
    val layout: Layout? = null,
    val transform: Transform? = null,
    val clipPath: String? = null,
    val shapes: List<JSONObject> = emptyList()
) {
    class Layout(val x: Float? = null, val y: Float? = null, val width: Float? = null, val height: Float? = null)

    class Transform(
        val a: Float? = null, val b: Float? = null, val c: Float? = null,
        val d: Float? = null, val tx: Float? = null, val ty: Float? = null
    )
}
