package com.google.android.appfunctions.schema.common.v1.notes

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.DocumentProperty
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import com.google.android.appfunctions.schema.common.v1.types.Attachment
import java.util.Objects

/**
 * Represents a note.
 *
 * @property namespace The namespace of the document.
 * @property id Unique identifier for the note.
 * @property title Title of the note.
 * @property content The note content.
 * @property attachments List of attachments in the note.
 * @property folderId ID of the folder that contains this note.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.notes.Note")
public class Note(
    @Namespace public val namespace: String = "",
    @Id public val id: String,
    @StringProperty(required = true)
    public val title: String,
    @StringProperty
    public val content: String? = null,
    @DocumentProperty
    public val attachments: List<Attachment> = emptyList(),
    @StringProperty
    public val folderId: String? = null,
) {
  /**
   * Two notes are equal when id, title, content, attachments and folderId match; namespace is not
   * compared, so notes that differ only in namespace are equal. Attachments compare element by
   * element in order.
   */
  override fun equals(other: Any?): Boolean = other is Note &&
      this.id == other.id &&
      this.title == other.title &&
      this.content == other.content &&
      this.attachments == other.attachments &&
      this.folderId == other.folderId

  /**
   * Hashes exactly the fields equals compares, so equal notes always hash alike.
   */
  override fun hashCode(): Int = Objects.hash(
      id, title, content, attachments, folderId)
}
