/*
 * Converts the six comparison Evaluators to and from JSON. Each is stored as a three-element array
 * [class simple name, value type name, value as string]; for example, Evaluator.ge(5) becomes
 * ["GreaterEqual", "int", "5"] whenever its valueType is the primitive int. deserialize accepts
 * only the "int" value type and the six names in its when, and it rebuilds the evaluator through
 * the matching Evaluator factory.
 */
package com.samsung.android.sum.ext

import android.util.Log

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.samsung.android.sum.core.evaluate.Evaluator

import java.lang.reflect.Type

/**
 * Each evaluator is written as a three-element array of class simple name, value type name and
 * value.
 */
object EvaluatorSerializer : JsonSerializer<Evaluator>, JsonDeserializer<Evaluator> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Evaluator {
        // A null element fails with IllegalStateException.
        check(json != null)

        Log.d("Sume@Serializer", "deserialize: json=${json}")

        // serialized form: [evaluatorName, valueName, value]
        val array = json.asJsonArray
        val evaluatorName: String = array[0].asString
        val valueName: String = array[1].asString
        Log.d("Sume@Serializer", "deserialize: evaluatorName=${evaluatorName}, valueName=${valueName}")
        // Int::class.javaPrimitiveType!!.simpleName is "int", so a boxed type name such as
        // "Integer" is rejected here.
        if(valueName != Int::class.javaPrimitiveType!!.simpleName) {
            throw UnsupportedOperationException()
        }
        // asInt also parses the string form that serialize writes, so "5" reads back as 5.
        val value = array[2].asInt

        // These names must equal the evaluator class simple names that serialize writes.
        return when (evaluatorName) {
            "Equal" -> Evaluator.eq(value)
            "NotEqual" -> Evaluator.ne(value)
            "LessEqual" -> Evaluator.le(value)
            "LessThan" -> Evaluator.lt(value)
            "GreaterEqual" -> Evaluator.ge(value)
            "GreaterThan" -> Evaluator.gt(value)
            else -> {
                throw UnsupportedOperationException()
            }
        }
    }

    override fun serialize(
        src: Evaluator?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        check(src != null)

        Log.d("Sume@Serializer", "serialize: src=${src}")

        // The value goes through Number.toString, so a non-numeric value throws
        // ClassCastException.
        return context!!.serialize(
            arrayOf(
                src::class.java.simpleName,
                src.valueType.simpleName,
                (src.value as Number).toString()
            )
        )
    }
}
