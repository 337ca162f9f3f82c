/*
 * Converts Class objects to JSON as their fully qualified name and back. serialize writes only the
 * name string, and deserialize resolves it with Class.forName, which throws ClassNotFoundException
 * for a name that cannot be loaded.
 */
package com.samsung.android.sum.ext

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

object ClassSerializer : JsonSerializer<Class<*>>, JsonDeserializer<Class<*>> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Class<*> {
        return Class.forName(json!!.asString)
    }

    override fun serialize(
        src: Class<*>?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return context!!.serialize(src!!.name)
    }
}
