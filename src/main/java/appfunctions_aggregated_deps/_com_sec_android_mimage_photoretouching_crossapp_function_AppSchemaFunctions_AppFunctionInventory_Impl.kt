/*
 * Supplies metadata for the three AppSchemaFunctions functions, built on first access to
 * functionToMetadataMap. Each entry looks up the schema function of category photos at version 1
 * with the same name. It reuses that schema's namespace, description and parameters under an id
 * made of the class's full name, '#' and the function name. The return type is declared as unit. A
 * schema that cannot be found makes checkNotNull throw IllegalStateException.
 */
package appfunctions_aggregated_deps

import com.google.android.appfunctions.AppFunctionDataType
import com.google.android.appfunctions.AppFunctionDataTypeMetadata
import com.google.android.appfunctions.AppFunctionMetadata
import com.google.android.appfunctions.internal.AppFunctionInventory
import com.google.android.appfunctions.schema.agent.GetSchemaAppFunctionMetadataRequest
import com.google.android.appfunctions.schema.agent.SchemaFunctionManager
import com.sec.android.mimage.photoretouching.crossapp.function.AppSchemaFunctions
import kotlin.reflect.KFunction

/**
 * The metadata of the functions of [AppSchemaFunctions]: each takes the parameters of the schema
 * function it implements and returns nothing (its job is to open the editor).
 */
class _com_sec_android_mimage_photoretouching_crossapp_function_AppSchemaFunctions_AppFunctionInventory_Impl :
  AppFunctionInventory {

  /**
   * Because the map is lazy, the schema lookups run only when it is first read, and any missing
   * schema fails at that point.
   */
  override val functionToMetadataMap: Map<KFunction<*>, AppFunctionMetadata> by lazy {
    mapOf(
      AppSchemaFunctions::showMediaItem to metadata("showMediaItem"),
      AppSchemaFunctions::showMediaItemFilterEditor to metadata("showMediaItemFilterEditor"),
      AppSchemaFunctions::showMediaItemStraightenEditor to metadata("showMediaItemStraightenEditor"),
    )
  }

  private fun metadata(name: String): AppFunctionMetadata {
    val schema =
      checkNotNull(
        SchemaFunctionManager.getInstance()
          .getSchemaAppFunctionMetadata(GetSchemaAppFunctionMetadataRequest(CATEGORY, name, 1))
      ) { "No schema function $CATEGORY/$name" }
    // For showMediaItem, the id is FUNCTION_ID_PREFIX#showMediaItem, and the return type's id adds
    // #RETURN_TYPE. Each id must equal the matching id that the invoker supports.
    val id = "$FUNCTION_ID_PREFIX#$name"
    return AppFunctionMetadata(
      id,
      schema.namespace,
      true,
      schema.description,
      schema.parameters,
      AppFunctionDataTypeMetadata("$id#RETURN_TYPE", schema.namespace, AppFunctionDataType.UNIT, false, false),
    )
  }

  companion object {
    const val CATEGORY = "photos"
    const val FUNCTION_ID_PREFIX = "com.sec.android.mimage.photoretouching.crossapp.function.AppSchemaFunctions"
  }
}
