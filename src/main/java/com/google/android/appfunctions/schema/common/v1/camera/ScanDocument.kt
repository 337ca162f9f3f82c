package com.google.android.appfunctions.schema.common.v1.camera

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** Scan with the camera to create a document. */
@AppFunctionSchemaDefinition(name = "scanDocument", category = "camera", version = 1)
interface ScanDocument {
  /** Scan with the camera to create a document. */
  suspend fun scanDocument(appFunctionContext: AppFunctionContext, scanDocumentParams: ScanDocumentParams)
}
