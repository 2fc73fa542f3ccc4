package app.login

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

/**
 * Gson exclusion of every field whose name is in the list, whatever class declares it.
 */
class StringListSource(private val fieldNames: List<String>) : ExclusionStrategy {

    override fun shouldSkipField(f: FieldAttributes): Boolean = fieldNames.contains(f.name)

    override fun shouldSkipClass(clazz: Class<*>): Boolean = false
}
