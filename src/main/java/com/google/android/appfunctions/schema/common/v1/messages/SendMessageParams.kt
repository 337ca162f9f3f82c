/*
 * Carries an outgoing message's text, recipient IDs and attached media as an AppSearch document.
 * The body is required, and both lists default to empty. Equality and hashing look only at body,
 * recipientsIds and messageAttachments, so namespace and id never affect them.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Attachment
import java.util.Objects

/**
 * Parameters for sending a message.
 *
 * @property body The message content
 * @property recipientsIds List of identifier of message recipients
 * @property messageAttachments List of attached media
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.messages.SendMessageParams")
public class SendMessageParams(
    @Document.Namespace
    public val namespace: kotlin.String = "",
    @Document.Id
    public val id: kotlin.String = "",
    @Document.StringProperty(required = true)
    public val body: kotlin.String,
    @Document.StringProperty
    public val recipientsIds: kotlin.collections.List<kotlin.String> = emptyList(),
    @Document.DocumentProperty
    public val messageAttachments: kotlin.collections.List<Attachment> = emptyList(),
) {
    /**
     * Two instances that differ only in namespace or id compare equal. List comparison is
     * order-sensitive, so recipients ["a","b"] do not equal ["b","a"].
     */
    public override fun equals(other: Any?): Boolean =
        other is SendMessageParams &&
            this.body == other.body &&
            this.recipientsIds == other.recipientsIds &&
            this.messageAttachments == other.messageAttachments

    /**
     * Hashes exactly the three fields equals compares, so equal objects always get equal hash
     * codes.
     */
    public override fun hashCode(): Int = Objects.hash(this.body, this.recipientsIds, this.messageAttachments)
}
