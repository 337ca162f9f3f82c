package com.sec.android.mimage.photoretouching.crossapp.function

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.AppFunctionException
import com.google.android.appfunctions.schema.app.AppFunctionSchema
import com.google.android.appfunctions.schema.common.v1.photos.SetMediaItemFilterParams
import com.google.android.appfunctions.schema.common.v1.photos.ShowMediaItem
import com.google.android.appfunctions.schema.common.v1.photos.ShowMediaItemFilterEditor
import com.google.android.appfunctions.schema.common.v1.photos.ShowMediaItemStraightenEditor
import com.google.android.appfunctions.schema.common.v1.photos.StraightenMediaItemParams

/**
 * The photo functions this app offers to agents: each opens the editor on a photo of the media
 * store, by the intents the app uses to open a photo (ACTION_EDIT, or the editor with the photo in
 * "filepath" and the tool to start in "service").
 */
class AppSchemaFunctions : ShowMediaItem, ShowMediaItemFilterEditor, ShowMediaItemStraightenEditor {

  @AppFunctionSchema(category = "photos", name = "showMediaItem", version = 1)
  override suspend fun showMediaItem(appFunctionContext: AppFunctionContext, mediaItemId: String) {
    val context = appFunctionContext.context
    context.startActivity(
      Intent(Intent.ACTION_EDIT)
        .setDataAndType(photoUri(mediaItemId, null), "image/*")
        .setPackage(context.packageName)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    )
  }

  @AppFunctionSchema(category = "photos", name = "showMediaItemFilterEditor", version = 1)
  override suspend fun showMediaItemFilterEditor(
    appFunctionContext: AppFunctionContext,
    setMediaItemFilterParams: SetMediaItemFilterParams,
  ) {
    val context = appFunctionContext.context
    val photo = photoUri(setMediaItemFilterParams.mediaItemId, setMediaItemFilterParams.mediaItemUri)
    openEditor(context, photo, SERVICE_EFFECT)
  }

  @AppFunctionSchema(category = "photos", name = "showMediaItemStraightenEditor", version = 1)
  override suspend fun showMediaItemStraightenEditor(
    appFunctionContext: AppFunctionContext,
    straightenMediaItemParams: StraightenMediaItemParams,
  ) {
    val context = appFunctionContext.context
    val photo = photoUri(straightenMediaItemParams.mediaItemId, straightenMediaItemParams.mediaItemUri)
    openEditor(context, photo, SERVICE_CROP)
  }

  private fun openEditor(context: Context, photo: Uri, service: String) {
    context.startActivity(
      Intent()
        .setClassName(context.packageName, EDITOR)
        .putExtra("filepath", photo)
        .putExtra("service", service)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
  }

  /** The photo named by its media store id or by its URI. A request that names neither is refused. */
  private fun photoUri(
    mediaItemId: String?,
    mediaItemUri: com.google.android.appfunctions.schema.common.v1.types.Uri?,
  ): Uri {
    if (mediaItemUri != null) {
      return Uri.parse(mediaItemUri.uri)
    }
    val id =
      mediaItemId?.toLongOrNull()
        ?: throw AppFunctionException(
          AppFunctionException.ErrorCode.ERROR_INVALID_ARGUMENT,
          "No photo given: mediaItemId [$mediaItemId] is not a media item id and no mediaItemUri is set",
        )
    return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
  }

  companion object {
    /** The editor that "service" tells which tool to start in. */
    private const val EDITOR = "com.sec.android.mimage.photoretouching.SPEActivity"
    private const val SERVICE_EFFECT = "spe_effect"
    private const val SERVICE_CROP = "spe_crop"
  }
}
