package app.layer

import org.json.JSONObject

/** One shape of a layer, kept as the JSON object the layer's "shapes" array gives for it. */
class Shape(val data: JSONObject)
