package app.emoji.face.meme

/**
 * FaceItem types the kaomoji tabs build (the face adapter's view types).
 */
object ViewType {
    /** A kaomoji string. */
    const val STRING = 2
    /** The tip shown in an empty recent tab. */
    const val RECENT_USED_TIP = 10
}
