/*
 * Copies a collection into an array by walking its iterator, so the result still holds when the
 * iterator yields more or fewer elements than size reported. The first form returns a new Object
 * array. The second form fills the caller's array when it is large enough, otherwise a new array
 * of the same component type.
 */
package app.kotlin.support

/**
 * Shared by every empty result, so empty input allocates nothing.
 */
private val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

internal fun collectionToArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY_ARRAY
    val iterator = collection.iterator()
    if (!iterator.hasNext()) return EMPTY_ARRAY
    var result = arrayOfNulls<Any>(size)
    var i = 0
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) return result
            // Grows capacity by about half, for example i = 10 gives (31 ushr 1) = 15.
            var newSize = (i * 3 + 1).ushr(1)
            if (newSize <= i) {
                // When growth overflows or fails to exceed i, capacity is capped at Int.MAX_VALUE
                // - 2. If that cap is already reached, the copy fails with OutOfMemoryError.
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else {
            // The iterator ended before filling the array, so it is trimmed to the i elements
            // actually read.
            if (!iterator.hasNext()) return result.copyOf(i)
        }
    }
}

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
internal fun <T> collectionToArray(collection: Collection<*>, array: Array<T>): Array<T> {
    val size = collection.size
    @Suppress("UNCHECKED_CAST")
    if (size == 0) {
        if (array.isNotEmpty()) array[0] = null as T // terminating item
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) array[0] = null as T // terminating item
        return array
    }
    @Suppress("UNCHECKED_CAST")
    var result: Array<Any?> = if (size <= array.size) array as Array<Any?> else
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    var i = 0
    while (true) {
        result[i++] = iterator.next()
        @Suppress("UNCHECKED_CAST")
        if (i >= result.size) {
            // An exact fill needs no terminator, whether the array is the caller's or a grown
            // copy.
            if (!iterator.hasNext()) return result as Array<T>
            var newSize = (i * 3 + 1).ushr(1)
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else {
            if (!iterator.hasNext()) {
                if (result === array) { // we can return array itself if collection size was up to array's length and collection iterator did not spill oversize
                    array[i] = null as T // terminating item
                    return array
                } else { // we better truncate the result to trim extra capacity
                    @Suppress("UNCHECKED_CAST")
                    return result.copyOf(i) as Array<T>
                }
            }
        }
    }
}
