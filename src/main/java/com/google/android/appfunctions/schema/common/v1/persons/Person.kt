package com.google.android.appfunctions.schema.common.v1.persons

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.DocumentProperty
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/**
 * Represents a person.
 *
 * @param namespace The namespace of the document.
 * @param id Unique identifier for this person.
 * @param displayName The display name of this person.
 * @param givenName The given name of this person.
 * @param middleName The middle name of this person.
 * @param familyName The family name of this person.
 * @param externalUri An external URI for this person.
 * @param phoneNumbers A list of this person's phone numbers.
 * @param emailAddresses A list of this person's email addresses.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.persons.Person")
public class Person(
    @Namespace public val namespace: String = "",
    @Id public val id: String,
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
   * Equality covers id and every person field except namespace, so two persons with the same id
   * and fields in different namespaces are equal. Phone and email lists compare element by element
   * in order.
   */
  override fun equals(other: Any?): Boolean = other is Person &&
      this.id == other.id &&
      this.displayName == other.displayName &&
      this.givenName == other.givenName &&
      this.middleName == other.middleName &&
      this.familyName == other.familyName &&
      this.externalUri == other.externalUri &&
      this.phoneNumbers == other.phoneNumbers &&
      this.emailAddresses == other.emailAddresses

  /**
   * Hashes the same eight fields equals compares; a field added to equals must be added here too,
   * or equal persons may hash differently.
   */
  override fun hashCode(): Int = Objects.hash(
      id, displayName, givenName, middleName, familyName, externalUri, phoneNumbers,
      emailAddresses)
}
