package app.json

import org.json.JSONArray
import org.json.JSONObject

/**
 * Maps each object of a JSON array in order; items the mapper turns into null are left out and a
 * missing array gives an empty list. A mapper that throws fails the whole array.
 */
object JsonArrayMapper {
    @JvmStatic
    fun <T : Any> mapArrayIndexed(array: JSONArray?, mapper: (JSONObject, Int) -> T?): MutableList<T> {
        val items = mutableListOf<T>()
        for (i in 0 until (array?.length() ?: 0)) mapper(array!!.getJSONObject(i), i)?.let(items::add)
        return items
    }

    @JvmStatic
    fun <T : Any> mapArray(array: JSONArray?, mapper: (JSONObject) -> T?): MutableList<T> =
        mapArrayIndexed(array) { json, _ -> mapper(json) }

    @JvmStatic
    fun <T : Any> map(array: JSONArray?, mapper: (JSONObject) -> T?) = mapArray(array, mapper)

    @JvmStatic
    fun <T : Any> mapAll(array: JSONArray?, mapper: (JSONObject) -> T?) = mapArray(array, mapper)

    @JvmStatic
    fun <T : Any> mapObjects(array: JSONArray?, mapper: (JSONObject) -> T?) = mapArray(array, mapper)

    @JvmStatic
    fun <T : Any> mapAllWith(array: JSONArray?, mapper: (JSONObject, Int) -> T?) = mapArrayIndexed(array, mapper)
}

fun <T : Any> JSONArray?.mapArray(mapper: (JSONObject) -> T?): List<T> = JsonArrayMapper.mapArray(this, mapper)

fun <T : Any> JSONArray?.mapArrayWithContext(mapper: (JSONObject, Int) -> T?): List<T> =
    JsonArrayMapper.mapArrayIndexed(this, mapper)

fun <T : Any> mapItems(array: JSONArray?, mapper: (JSONObject) -> T?): List<T> = JsonArrayMapper.mapArray(array, mapper)

fun <T : Any> mapItemsWith(array: JSONArray?, mapper: (JSONObject, Int) -> T?): List<T> =
    JsonArrayMapper.mapArrayIndexed(array, mapper)
