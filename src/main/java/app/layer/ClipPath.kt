package app.layer

/** A layer's clip path, kept as the path string of the layer's "clipPath" field. */
class ClipPath(val path: String)
