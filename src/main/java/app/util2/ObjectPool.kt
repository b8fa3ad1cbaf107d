/*
 * Pool sized at construction; a maxSize that is not positive makes require throw
 * IllegalArgumentException.
 */
package app.util2

class ObjectPool<T>(maxSize: Int) {

    init {
        require(maxSize > 0) { "The max pool size must be > 0" }
    }

    private val pool: Array<Any?> = arrayOfNulls(maxSize)
    private var size: Int = 0

}
