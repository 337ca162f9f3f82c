package com.google.android.appfunctions.schema.common.v1.persons

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.DocumentProperty
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/**
 * Params for creating a person.
 *
 * @param namespace The namespace of the document.
 * @param id Unique identifier for this params object.
 * @param displayName The display name for the person.
 * @param givenName The given name for the person.
 * @param middleName The middle name for the person.
 * @param familyName The family name for the person.
 * @param externalUri The external URI for the person.
 * @param phoneNumbers The person's phone numbers.
 * @param emailAddresses The person's email addresses.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.persons.CreatePersonParams")
public class CreatePersonParams(
    @Namespace public val namespace: String = "",
    @Id public val id: String = "",
    @StringProperty(required = true)
    public val displayName: String,
    @StringProperty
    public val givenName: String? = null,
    @StringProperty
    public val middleName: String? = null,
    @StringProperty
    public val familyName: String? = null,
    @DocumentProperty
    public val externalUri: Uri? = null,
    @DocumentProperty
    public val phoneNumbers: List<PersonPhoneNumber> = emptyList(),
    @DocumentProperty
    public val emailAddresses: List<PersonEmailAddress> = emptyList(),
) {
  /**
   * Equality covers displayName, the three name parts, externalUri and both lists; namespace and
   * id are not compared. The lists compare element by element in order, so the same phone numbers
   * in another order make the params unequal.
   */
  override fun equals(other: Any?): Boolean = other is CreatePersonParams &&
      this.displayName == other.displayName &&
      this.givenName == other.givenName &&
      this.middleName == other.middleName &&
      this.familyName == other.familyName &&
      this.externalUri == other.externalUri &&
      this.phoneNumbers == other.phoneNumbers &&
      this.emailAddresses == other.emailAddresses

  /**
   * Hashes the same seven fields equals compares, keeping the equals and hashCode contract; a
   * field added to one must be added to the other.
   */
  override fun hashCode(): Int = Objects.hash(
      displayName, givenName, middleName, familyName, externalUri, phoneNumbers,
      emailAddresses)
}
