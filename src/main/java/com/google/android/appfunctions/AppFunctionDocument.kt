package com.google.android.appfunctions

import android.app.PendingIntent
import android.app.appsearch.GenericDocument

/**
 * Creates an [AppFunctionDocument] using the given [block].
 */
fun appFunctionDocument(block: AppFunctionDocument.Builder.() -> Unit): AppFunctionDocument =
  AppFunctionDocument.Builder().apply(block).build()

/**
 * Creates an [AppFunctionDocument] using the given suspending [block].
 *
 * This is a convenience overload of [appFunctionDocument] that allows the builder lambda to
 * invoke suspending functions.
 */
suspend fun suspendAppFunctionDocument(
  block: suspend AppFunctionDocument.Builder.() -> Unit
): AppFunctionDocument = AppFunctionDocument.Builder().apply { block() }.build()

/**
 * A document of named properties passed into and returned from app functions: the parameters of a
 * request and the result of a call. Values are kept as arrays, the way the platform's
 * GenericDocument keeps them (ints as longs, floats as doubles).
 */
class AppFunctionDocument
internal constructor(
  val namespace: String,
  val id: String,
  val schemaType: String,
  private val properties: Map<String, Any>,
) {
  val propertyNames: Set<String>
    get() = properties.keys

  fun getBooleanArray(path: String): BooleanArray? = properties[path] as? BooleanArray

  @Suppress("UNCHECKED_CAST")
  fun getBytesArray(path: String): Array<ByteArray>? = properties[path] as? Array<ByteArray>

  @Suppress("UNCHECKED_CAST")
  fun getDocumentArray(path: String): Array<AppFunctionDocument>? =
    properties[path] as? Array<AppFunctionDocument>

  fun getDoubleArray(path: String): DoubleArray? = properties[path] as? DoubleArray

  fun getFloatArray(path: String): FloatArray? =
    getDoubleArray(path)?.let { FloatArray(it.size) { i -> it[i].toFloat() } }

  fun getLongArray(path: String): LongArray? = properties[path] as? LongArray

  fun getIntArray(path: String): IntArray? =
    getLongArray(path)?.let { IntArray(it.size) { i -> it[i].toInt() } }

  @Suppress("UNCHECKED_CAST")
  fun getStringArray(path: String): Array<String>? = properties[path] as? Array<String>

  fun getPendingIntent(path: String): PendingIntent? = properties[path] as? PendingIntent

  /** Builds an instance of [documentClass], a class annotated with @Document, from this document. */
  fun <T> toDocumentClass(documentClass: Class<T>): T = DocumentClasses.toDocumentClass(this, documentClass)

  /** The platform form of this document; pending intents are not part of it. */
  fun toGenericDocument(): GenericDocument {
    val builder = GenericDocument.Builder<GenericDocument.Builder<*>>(namespace, id, schemaType)
    for ((name, value) in properties) {
      when (value) {
        is BooleanArray -> builder.setPropertyBoolean(name, *value)
        is LongArray -> builder.setPropertyLong(name, *value)
        is DoubleArray -> builder.setPropertyDouble(name, *value)
        is Array<*> ->
          when {
            value.isArrayOf<String>() -> builder.setPropertyString(name, *(value as Array<String>))
            value.isArrayOf<ByteArray>() -> builder.setPropertyBytes(name, *(value as Array<ByteArray>))
            value.isArrayOf<AppFunctionDocument>() ->
              builder.setPropertyDocument(
                name,
                *(value as Array<AppFunctionDocument>).map { it.toGenericDocument() }.toTypedArray(),
              )
          }
      }
    }
    return builder.build()
  }

  override fun toString(): String =
    "AppFunctionDocument(schemaType=$schemaType, id=$id, properties=" +
      properties.mapValues { (_, v) -> if (v is Array<*>) v.contentToString() else v.toString() } + ")"

  class Builder
  @JvmOverloads
  constructor(
    private val namespace: String = "",
    private val id: String = "",
    private val schemaType: String = "",
  ) {
    private val properties = LinkedHashMap<String, Any>()

    fun setBooleanArray(path: String, value: BooleanArray) = apply { properties[path] = value }

    fun setBytesArray(path: String, value: Array<ByteArray>) = apply { properties[path] = value }

    fun setDocumentArray(path: String, value: Array<AppFunctionDocument>) = apply { properties[path] = value }

    fun setDoubleArray(path: String, value: DoubleArray) = apply { properties[path] = value }

    fun setFloatArray(path: String, value: FloatArray) =
      setDoubleArray(path, DoubleArray(value.size) { value[it].toDouble() })

    fun setLongArray(path: String, value: LongArray) = apply { properties[path] = value }

    fun setIntArray(path: String, value: IntArray) =
      setLongArray(path, LongArray(value.size) { value[it].toLong() })

    fun setStringArray(path: String, value: Array<String>) = apply { properties[path] = value }

    fun setPendingIntent(path: String, value: PendingIntent) = apply { properties[path] = value }

    fun build(): AppFunctionDocument = AppFunctionDocument(namespace, id, schemaType, LinkedHashMap(properties))
  }

  companion object {
    @JvmField val EMPTY: AppFunctionDocument = Builder().build()

    /** Builds a document from an instance of a class annotated with @Document. */
    @JvmStatic
    fun fromDocumentClass(documentClass: Any): AppFunctionDocument =
      DocumentClasses.fromDocumentClass(documentClass)

    /** Reads the platform form of a document. */
    @JvmStatic
    fun fromGenericDocument(document: GenericDocument): AppFunctionDocument {
      val builder = Builder(document.namespace, document.id, document.schemaType)
      for (name in document.propertyNames) {
        when (val value = document.getProperty(name)) {
          is BooleanArray -> builder.setBooleanArray(name, value)
          is LongArray -> builder.setLongArray(name, value)
          is DoubleArray -> builder.setDoubleArray(name, value)
          is Array<*> ->
            when {
              value.isArrayOf<String>() -> builder.setStringArray(name, value as Array<String>)
              value.isArrayOf<ByteArray>() -> builder.setBytesArray(name, value as Array<ByteArray>)
              value.isArrayOf<GenericDocument>() ->
                builder.setDocumentArray(
                  name,
                  (value as Array<GenericDocument>).map { fromGenericDocument(it) }.toTypedArray(),
                )
            }
        }
      }
      return builder.build()
    }
  }
}
