/*
 * Holds one shared Gson TypeToken for AdTypeMarker, made as an anonymous subclass.
 */
package lib.page.core

import com.google.gson.reflect.TypeToken

val TYPE_TOKEN = object : TypeToken<AdTypeMarker>() {}
