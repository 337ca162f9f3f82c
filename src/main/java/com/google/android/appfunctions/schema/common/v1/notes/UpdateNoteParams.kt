package com.google.android.appfunctions.schema.common.v1.notes

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.DocumentProperty
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import com.google.android.appfunctions.schema.common.v1.types.SetAttachmentListField
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import java.util.Objects

/**
 * Params for calling note-taking app's update-note function.
 *
 * @param namespace The namespace of the document.
 * @param id Unique identifier for this params object.
 * @param noteId Unique identifier for the note.
 * @param title An update to the title of the note.
 * @param content An update to the content of the note.
 * @param attachments An update to the attachments on the note.
 * @param folderId An update to ID of the folder that contains this note.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.notes.UpdateNoteParams")
public class UpdateNoteParams(
    @Namespace public val namespace: String = "",
    @Id public val id: String = "",
    @StringProperty(required = true)
    public val noteId: String,
    @DocumentProperty
    public val title: SetStringField? = null,
    @DocumentProperty
    public val content: SetStringNullableField? = null,
    @DocumentProperty
    public val attachments: SetAttachmentListField? = null,
    @DocumentProperty
    public val folderId: SetStringNullableField? = null,
) {
  /**
   * Equality compares noteId and the four update fields; namespace and id are left out, so the
   * same update built under two different params ids compares equal. Each update field may be
   * null, and two nulls match.
   */
  override fun equals(other: Any?): Boolean = other is UpdateNoteParams &&
      this.noteId == other.noteId &&
      this.title == other.title &&
      this.content == other.content &&
      this.attachments == other.attachments &&
      this.folderId == other.folderId

  /**
   * Hashes exactly the fields equals compares, so equal params hash alike; a null field counts as
   * 0 in Objects.hash.
   */
  override fun hashCode(): Int = Objects.hash(noteId, title, content, attachments, folderId)
}
