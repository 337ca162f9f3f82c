package com.google.android.appfunctions.schema.common.v1.camera

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Takes a photo with the camera. */
@AppFunctionSchemaDefinition(name = "takePhoto", category = "camera", version = 1)
interface TakePhoto {
  /** Takes a photo with the camera. */
  suspend fun takePhoto(appFunctionContext: AppFunctionContext, takePhotoParams: TakePhotoParams)
}
