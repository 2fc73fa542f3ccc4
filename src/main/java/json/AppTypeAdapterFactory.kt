package json

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * The app's Gson adapters for platform types that reflection cannot map: a Uri is written as its
 * string form and read back with Uri.parse. Other types are left to Gson's defaults.
 */
class AppTypeAdapterFactory : TypeAdapterFactory {

    @Suppress("UNCHECKED_CAST")
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        if (!Uri::class.java.isAssignableFrom(type.rawType)) return null
        return UriAdapter.nullSafe() as TypeAdapter<T>
    }

    private object UriAdapter : TypeAdapter<Uri>() {
        override fun write(out: JsonWriter, value: Uri) {
            out.value(value.toString())
        }

        override fun read(reader: JsonReader): Uri = Uri.parse(reader.nextString())
    }
}
