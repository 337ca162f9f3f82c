/*
 * Stores library enums that implement NumericEnum as a string. serialize writes the value's
 * stringfy() result, and deserialize loads the target enum class from the requested type's name
 * and hands the string to NumericEnum.fromJson.
 */
package com.samsung.android.sum.ext

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.samsung.android.sum.core.types.NumericEnum

import java.lang.reflect.Type

object NumericEnumSerializer : JsonSerializer<NumericEnum>, JsonDeserializer<NumericEnum> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): NumericEnum {
        require(json != null && typeOfT != null)
        // typeOfT must name a loadable class, which holds for the exact enum classes registered in
        // GsonSerializer.
        return Class.forName(typeOfT.typeName).let {
            // A non-enum target type fails with IllegalArgumentException.
            require(it.isEnum)
            NumericEnum.fromJson(it, json.asString) as NumericEnum
        }
    }

    override fun serialize(
        src: NumericEnum?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return context!!.serialize(src!!.stringfy())
    }
}
