/*
 * Holds one shared Gson set up for this library's types. Several enum-like types are stored as
 * strings through NumericEnumSerializer, Class as its name, ParcelFileDescriptor as its raw fd
 * number and the six comparison evaluators as arrays. parseJson and stringfy are the entry points,
 * and stringfy first rejects any object whose class is assignable to an entry in disallowClass.
 */
package com.samsung.android.sum.ext

import android.os.ParcelFileDescriptor

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.samsung.android.sum.core.buffer.BufferType
import com.samsung.android.sum.core.evaluate.Equal
import com.samsung.android.sum.core.evaluate.GreaterEqual
import com.samsung.android.sum.core.evaluate.GreaterThan
import com.samsung.android.sum.core.evaluate.LessEqual
import com.samsung.android.sum.core.evaluate.LessThan
import com.samsung.android.sum.core.evaluate.NotEqual
import com.samsung.android.sum.core.types.ColorFormat
import com.samsung.android.sum.core.types.DataType
import com.samsung.android.sum.core.types.HwUnit
import com.samsung.android.sum.core.types.MediaType
import com.samsung.android.sum.core.types.nn.Model
import com.samsung.android.sum.core.types.nn.NNFW

internal object GsonSerializer {

    /**
     * registerTypeAdapter matches the exact declared type, so each evaluator subclass is
     * registered on its own instead of once for a shared supertype.
     */
    val gson: Gson = GsonBuilder().apply {
        registerTypeAdapter(Model::class.java, NumericEnumSerializer)
        registerTypeAdapter(BufferType::class.java, NumericEnumSerializer)
        registerTypeAdapter(NNFW::class.java, NumericEnumSerializer)
        registerTypeAdapter(MediaType::class.java, NumericEnumSerializer)
        registerTypeAdapter(DataType::class.java, NumericEnumSerializer)
        registerTypeAdapter(ColorFormat::class.java, NumericEnumSerializer)
        registerTypeAdapter(ParcelFileDescriptor::class.java, ParcelFileDescriptorSerializer)
        registerTypeAdapter(HwUnit::class.java, NumericEnumSerializer)
        registerTypeAdapter(Class::class.java, ClassSerializer)

        registerTypeAdapter(Equal::class.java, EvaluatorSerializer)
        registerTypeAdapter(NotEqual::class.java, EvaluatorSerializer)
        registerTypeAdapter(LessEqual::class.java, EvaluatorSerializer)
        registerTypeAdapter(LessThan::class.java, EvaluatorSerializer)
        registerTypeAdapter(GreaterEqual::class.java, EvaluatorSerializer)
        registerTypeAdapter(GreaterThan::class.java, EvaluatorSerializer)
    }.serializeSpecialFloatingPointValues().create()

    /**
     * The reified TypeToken keeps generic arguments, so a type such as List<Model> is parsed with
     * its element type intact.
     */
    inline fun <reified T> parseJson(json: String): T = gson.fromJson(json, object : TypeToken<T>() {}.type)

    fun <T> parseJson(json: String, clazz: Class<T>): T = gson.fromJson(json, clazz)

    /**
     * While this array is empty, stringfy never throws and passes every object to gson.
     */
    private val disallowClass = arrayOf<Class<*>>()

    fun stringfy(data: Any) : String {
        for(disallowed in disallowClass) {
            if(disallowed.isAssignableFrom(data::class.java)) {
                throw UnsupportedOperationException()
            }
        }
        return gson.toJson(data)
    }
}
