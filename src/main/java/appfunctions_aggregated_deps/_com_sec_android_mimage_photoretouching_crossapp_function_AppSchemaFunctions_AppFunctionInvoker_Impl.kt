/*
 * Dispatches a call by function id to a new AppSchemaFunctions instance. Each argument is taken
 * from the parameter map by its schema parameter name and cast to the expected type. The three ids
 * match those the inventory builds: the class's full name, '#' and the function name. An unknown
 * id throws IllegalArgumentException.
 */
package appfunctions_aggregated_deps

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.internal.AppFunctionInvoker
import com.google.android.appfunctions.schema.common.v1.photos.SetMediaItemFilterParams
import com.google.android.appfunctions.schema.common.v1.photos.StraightenMediaItemParams
import com.sec.android.mimage.photoretouching.crossapp.function.AppSchemaFunctions

/** Calls the function of [AppSchemaFunctions] that a request names, with its parameters by name. */
class _com_sec_android_mimage_photoretouching_crossapp_function_AppSchemaFunctions_AppFunctionInvoker_Impl :
  AppFunctionInvoker {

  override val supportedFunctionIds: Set<String> =
    setOf(SHOW_MEDIA_ITEM, SHOW_MEDIA_ITEM_FILTER_EDITOR, SHOW_MEDIA_ITEM_STRAIGHTEN_EDITOR)

  override suspend fun unsafeInvoke(
    appFunctionContext: AppFunctionContext,
    functionIdentifier: String,
    parameters: Map<String, Any?>,
  ): Any {
    // This invoker keeps no AppSchemaFunctions instance between calls.
    val functions = AppSchemaFunctions()
    return when (functionIdentifier) {
      // A missing or null mediaItemId makes the cast to the non-null String throw instead of
      // passing null on. A value of another type throws ClassCastException.
      SHOW_MEDIA_ITEM -> functions.showMediaItem(appFunctionContext, parameters["mediaItemId"] as String)
      SHOW_MEDIA_ITEM_FILTER_EDITOR ->
        functions.showMediaItemFilterEditor(
          appFunctionContext,
          parameters["setMediaItemFilterParams"] as SetMediaItemFilterParams,
        )
      SHOW_MEDIA_ITEM_STRAIGHTEN_EDITOR ->
        functions.showMediaItemStraightenEditor(
          appFunctionContext,
          parameters["straightenMediaItemParams"] as StraightenMediaItemParams,
        )
      else -> throw IllegalArgumentException("[$functionIdentifier] is not supported")
    }
  }

  private companion object {
    const val PREFIX = "com.sec.android.mimage.photoretouching.crossapp.function.AppSchemaFunctions"
    /**
     * For example, SHOW_MEDIA_ITEM is PREFIX followed by #showMediaItem, which is the same id the
     * inventory gives showMediaItem.
     */
    const val SHOW_MEDIA_ITEM = "$PREFIX#showMediaItem"
    const val SHOW_MEDIA_ITEM_FILTER_EDITOR = "$PREFIX#showMediaItemFilterEditor"
    const val SHOW_MEDIA_ITEM_STRAIGHTEN_EDITOR = "$PREFIX#showMediaItemStraightenEditor"
  }
}
