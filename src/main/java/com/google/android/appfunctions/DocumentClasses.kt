package com.google.android.appfunctions

import androidx.appsearch.annotation.Document
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

/**
 * Converts between classes annotated with @Document and [AppFunctionDocument]. The annotated
 * fields of a document class are its constructor's properties, in the constructor's order; a
 * property the document lacks takes the constructor's default where it has one.
 */
internal object DocumentClasses {

  /**
   * A field counts when it is non-static and carries any annotation nested in Document, such as
   * Id, Namespace or a property kind.
   */
  private fun annotatedFields(documentClass: Class<*>): List<Field> =
    documentClass.declaredFields.filter { field ->
      !Modifier.isStatic(field.modifiers) &&
        field.annotations.any { it.annotationClass.java.declaringClass == Document::class.java }
    }

  private fun schemaType(documentClass: Class<*>): String {
    // An absent or empty annotation name falls back to the class's simple name.
    val name = documentClass.getAnnotation(Document::class.java)?.name
    return if (name.isNullOrEmpty()) documentClass.simpleName else name
  }

  fun fromDocumentClass(instance: Any): AppFunctionDocument {
    val documentClass = instance.javaClass
    require(documentClass.isAnnotationPresent(Document::class.java)) {
      "[${documentClass.name}] is not annotated with @Document"
    }
    // Namespace and id stay empty strings when the class has no such field. They are read in a
    // first pass because the builder needs them up front.
    var namespace = ""
    var id = ""
    val fields = annotatedFields(documentClass)
    for (field in fields) {
      field.isAccessible = true
      if (field.isAnnotationPresent(Document.Namespace::class.java)) namespace = field.get(instance) as String
      if (field.isAnnotationPresent(Document.Id::class.java)) id = field.get(instance) as String
    }
    val builder = AppFunctionDocument.Builder(namespace, id, schemaType(documentClass))
    for (field in fields) {
      // A null property is left out of the document, so reading it back gives null, or the
      // constructor default when the class has defaults.
      val value = field.get(instance) ?: continue
      // Every property is stored as an array. A List gives its elements and a single value gives
      // one element, e.g. title "A" becomes ["A"].
      val values: List<Any?> = if (value is List<*>) value else listOf(value)
      when {
        field.isAnnotationPresent(Document.StringProperty::class.java) ->
          builder.setStringArray(field.name, values.map { it as String }.toTypedArray())
        field.isAnnotationPresent(Document.LongProperty::class.java) ->
          builder.setLongArray(field.name, values.map { (it as Number).toLong() }.toLongArray())
        field.isAnnotationPresent(Document.DoubleProperty::class.java) ->
          builder.setDoubleArray(field.name, values.map { (it as Number).toDouble() }.toDoubleArray())
        field.isAnnotationPresent(Document.BooleanProperty::class.java) ->
          builder.setBooleanArray(field.name, values.map { it as Boolean }.toBooleanArray())
        field.isAnnotationPresent(Document.BytesProperty::class.java) ->
          builder.setBytesArray(field.name, values.map { it as ByteArray }.toTypedArray())
        field.isAnnotationPresent(Document.DocumentProperty::class.java) ->
          builder.setDocumentArray(field.name, values.map { fromDocumentClass(it!!) }.toTypedArray())
      }
    }
    return builder.build()
  }

  fun <T> toDocumentClass(document: AppFunctionDocument, documentClass: Class<T>): T {
    require(documentClass.isAnnotationPresent(Document::class.java)) {
      "[${documentClass.name}] is not annotated with @Document"
    }
    val fields = annotatedFields(documentClass)
    // One value per field, in field order. An absent optional property gives null, and an absent
    // required one fails the require with IllegalArgumentException.
    val values =
      fields.map { field ->
        when {
          field.isAnnotationPresent(Document.Namespace::class.java) -> document.namespace
          field.isAnnotationPresent(Document.Id::class.java) -> document.id
          else ->
            readProperty(document, field).also { value ->
              require(value != null || !isRequired(field)) {
                "Property [${field.name}] of [${documentClass.name}] is required"
              }
            }
        }
      }
    // These types, in field order, pick both the defaults constructor and the plain fallback
    // constructor.
    val types = fields.map { it.type }
    // A class with defaults has a synthetic constructor taking the values, a bit mask of the
    // values to default and a marker; the mask leaves out the properties the document has.
    val withDefaults: Constructor<*>? =
      documentClass.declaredConstructors.firstOrNull { c ->
        c.parameterCount > types.size &&
          c.parameterTypes.take(types.size) == types &&
          c.parameterTypes.last().name == "kotlin.jvm.internal.DefaultConstructorMarker"
      }
    val instance =
      if (withDefaults != null) {
        // The ints between the values and the marker are masks, one per 32 values. For Event, 12
        // fields give 14 parameters, so 14 - 12 - 1 = 1 mask.
        val masks = IntArray(withDefaults.parameterCount - types.size - 1)
        // Bit i is set for each null value. For example, a null description at index 3 sets bit 3
        // (value 8), which tells the constructor to use its default.
        values.forEachIndexed { i, v -> if (v == null) masks[i / 32] = masks[i / 32] or (1 shl (i % 32)) }
        withDefaults.isAccessible = true
        // Reflection cannot pass null for a primitive parameter, so null slots get that type's
        // zero; the mask makes the constructor ignore them.
        val args = values.mapIndexed { i, v -> v ?: primitiveZero(types[i]) }
        // The trailing null fills the DefaultConstructorMarker parameter.
        withDefaults.newInstance(*args.toTypedArray(), *masks.toTypedArray(), null)
      } else {
        // Without defaults, a constructor taking exactly the field types in order must exist, or
        // getDeclaredConstructor throws NoSuchMethodException.
        val constructor = documentClass.getDeclaredConstructor(*types.toTypedArray())
        constructor.isAccessible = true
        constructor.newInstance(*values.toTypedArray())
      }
    return documentClass.cast(instance)
  }

  /**
   * Placeholder arguments for primitive parameters; reference types get null.
   */
  private fun primitiveZero(type: Class<*>): Any? =
    when (type) {
      Boolean::class.javaPrimitiveType -> false
      Char::class.javaPrimitiveType -> '\u0000'
      Byte::class.javaPrimitiveType -> 0.toByte()
      Short::class.javaPrimitiveType -> 0.toShort()
      Int::class.javaPrimitiveType -> 0
      Long::class.javaPrimitiveType -> 0L
      Float::class.javaPrimitiveType -> 0f
      Double::class.javaPrimitiveType -> 0.0
      else -> null
    }

  /**
   * True if any property annotation on the field says required. It is only asked for fields that
   * are neither Id nor Namespace.
   */
  private fun isRequired(field: Field): Boolean =
    field.getAnnotation(Document.StringProperty::class.java)?.required == true ||
      field.getAnnotation(Document.LongProperty::class.java)?.required == true ||
      field.getAnnotation(Document.DoubleProperty::class.java)?.required == true ||
      field.getAnnotation(Document.BooleanProperty::class.java)?.required == true ||
      field.getAnnotation(Document.BytesProperty::class.java)?.required == true ||
      field.getAnnotation(Document.DocumentProperty::class.java)?.required == true

  private fun readProperty(document: AppFunctionDocument, field: Field): Any? {
    // A List field takes the whole array. Any other field takes the first element, or null when
    // the array is empty.
    val isList = List::class.java.isAssignableFrom(field.type)
    val elementType: Class<*> = if (isList) listElementClass(field.genericType) else field.type
    val name = field.name
    val values: List<Any?> =
      when {
        field.isAnnotationPresent(Document.StringProperty::class.java) -> document.getStringArray(name)?.asList()
        field.isAnnotationPresent(Document.LongProperty::class.java) ->
          document.getLongArray(name)?.map { v ->
            if (elementType == Int::class.javaPrimitiveType || elementType == Int::class.javaObjectType) v.toInt() else v
          }
        field.isAnnotationPresent(Document.DoubleProperty::class.java) ->
          document.getDoubleArray(name)?.map { v ->
            if (elementType == Float::class.javaPrimitiveType || elementType == Float::class.javaObjectType) v.toFloat() else v
          }
        field.isAnnotationPresent(Document.BooleanProperty::class.java) -> document.getBooleanArray(name)?.asList()
        field.isAnnotationPresent(Document.BytesProperty::class.java) -> document.getBytesArray(name)?.asList()
        field.isAnnotationPresent(Document.DocumentProperty::class.java) ->
          document.getDocumentArray(name)?.map { toDocumentClass(it, elementType) }
        else -> null
      } ?: return null
    return if (isList) values else values.firstOrNull()
  }

  private fun listElementClass(type: Type): Class<*> {
    // The field's generic type must be parameterized, like List<String>. A wildcard such as
    // List<out Event> uses its upper bound, and a nested generic uses its raw class.
    var argument = (type as ParameterizedType).actualTypeArguments[0]
    if (argument is WildcardType) argument = argument.upperBounds[0]
    return when (argument) {
      is Class<*> -> argument
      is ParameterizedType -> argument.rawType as Class<*>
      else -> Any::class.java
    }
  }
}
