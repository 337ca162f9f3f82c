/*
 * Writes a ParcelFileDescriptor as its integer descriptor number and turns that number back into a
 * ParcelFileDescriptor. The number only names an open file in the process that wrote it.
 */
package com.samsung.android.sum.ext

import android.os.ParcelFileDescriptor

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

object ParcelFileDescriptorSerializer : JsonSerializer<ParcelFileDescriptor>, JsonDeserializer<ParcelFileDescriptor> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ParcelFileDescriptor {
        // ParcelFileDescriptor.fromFd duplicates the descriptor, so the result must be closed
        // separately from the original.
        return context!!.deserialize<Int>(json, Int::class.java).let { fd ->
            ParcelFileDescriptor.fromFd(fd)
        }
    }

    override fun serialize(
        src: ParcelFileDescriptor?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return context!!.serialize(src!!.fd)
    }
}
