/*
 * Holds one clipboard entry, its text and lock flag, with equality and hash over both fields, so
 * clips with equal text and lock compare equal.
 */
package app.clipboard.ui

class ClipData(
    var content: String,
    var isLock: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClipData) return false
        return content == other.content && isLock == other.isLock
    }

    override fun hashCode(): Int {
        var result = content.hashCode()
        result = 31 * result + if (isLock) 1 else 0
        return result
    }

    override fun toString(): String {
        return "ClipData(content=$content, isLock=$isLock)"
    }
}
