package com.google.android.appfunctions.schema.common.v1.photos

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetBooleanNullableField
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import java.util.Objects

/** The parameters to update media item attributes. */
@Document(
  name = "com.google.android.appfunctions.schema.common.v1.photos.UpdateMediaItemParams"
)
/**
 * mediaItemId is the only required property; title, starred and albumId default to null.
 */
public class UpdateMediaItemParams(
  @Document.Namespace public val namespace: String = "",
  @Document.Id public val id: String = "",
  /** The ID of the media item to update. */
  @Document.StringProperty(required = true) public val mediaItemId: String,
  /** The value used to update the media item title. */
  @Document.DocumentProperty public val title: SetStringField? = null,
  /** The value used to update the starred status of the media item. */
  @Document.DocumentProperty public val starred: SetBooleanNullableField? = null,
  /** The value used to update the album of the media item. */
  @Document.DocumentProperty public val albumId: SetStringNullableField? = null,
) {
  /**
   * Namespace and id are excluded, so equality depends only on the media item and the three update
   * fields.
   */
  public override fun equals(other: Any?): Boolean =
      other is UpdateMediaItemParams && mediaItemId == other.mediaItemId && title == other.title
      && starred == other.starred && albumId == other.albumId

  /**
   * Hashes exactly the fields equals compares, keeping the two consistent.
   */
  public override fun hashCode(): Int = Objects.hash(mediaItemId, title, starred, albumId)
}
