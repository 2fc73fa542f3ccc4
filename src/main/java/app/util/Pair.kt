/*
 * Holds an OkHttp request together with its response as two plain fields.
 */
package app.util

import okhttp3.Request
import okhttp3.Response

class Pair(
    @JvmField val first: Request,
    @JvmField val second: Response
)
