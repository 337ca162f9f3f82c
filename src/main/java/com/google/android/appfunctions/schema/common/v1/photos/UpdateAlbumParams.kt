package com.google.android.appfunctions.schema.common.v1.photos

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import java.util.Objects

/** The parameters to update album attributes. */
@Document(
  name = "com.google.android.appfunctions.schema.common.v1.photos.UpdateAlbumParams"
)
/**
 * albumId is the only required property; namespace and id default to empty strings and title to
 * null.
 */
public class UpdateAlbumParams(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  /** The ID of the album to update. */
  @Document.StringProperty(required = true) public val albumId: String,
  /** The value used to update the album title. */
  @Document.DocumentProperty public val title: SetStringField? = null,
) {
  /**
   * Namespace and id are left out, so requests with the same albumId and title are equal whatever
   * their document keys.
   */
  public override fun equals(other: Any?): Boolean = other is UpdateAlbumParams && albumId ==
      other.albumId && title == other.title

  /**
   * Uses the fields equals compares.
   */
  public override fun hashCode(): Int = Objects.hash(albumId, title)
}
