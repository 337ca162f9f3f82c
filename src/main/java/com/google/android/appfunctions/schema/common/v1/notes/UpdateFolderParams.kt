package com.google.android.appfunctions.schema.common.v1.notes

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.DocumentProperty
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import java.util.Objects

/**
 * Params for calling note-taking app's update-folder function.
 *
 * @param namespace The namespace of the document.
 * @param id Unique identifier for this params object.
 * @param folderId ID of the folder to be updated.
 * @param name An update to the name of the folder.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.notes.UpdateFolderParams")
public class UpdateFolderParams(
    @Namespace public val namespace: String = "",
    @Id public val id: String = "",
    @StringProperty(required = true)
    public val folderId: String,
    @DocumentProperty
    public val name: SetStringField? = null,
) {
  /**
   * Equality compares only folderId and name; namespace and id are ignored, so two params objects
   * with different ids but the same update are equal.
   */
  override fun equals(other: Any?): Boolean = other is UpdateFolderParams &&
      this.folderId == other.folderId &&
      this.name == other.name

  /**
   * Hashes just folderId and name to stay consistent with equals.
   */
  override fun hashCode(): Int = Objects.hash(folderId, name)
}
