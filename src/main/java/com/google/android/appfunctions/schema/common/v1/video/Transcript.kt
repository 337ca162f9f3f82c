/*
 * Holds a transcript as an AppSearch document. Its content may come as an optional Uri, optional
 * plain text, or a list of TimedText segments that defaults to empty.
 */
package com.google.android.appfunctions.schema.common.v1.video

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Uri

@Document(name = "com.google.android.appfunctions.schema.common.v1.video.Transcript")
class Transcript(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String,
    @Document.DocumentProperty val content: Uri? = null,
    @Document.StringProperty val text: String? = null,
    @Document.DocumentProperty val timedText: List<TimedText> = emptyList(),
) {

    /**
     * Unlike TimeOfDay, id takes part in equality, while namespace does not. Two timedText lists
     * match only when they hold equal elements in the same order.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null && other is Transcript) {
            return this.id == other.id &&
                this.content == other.content &&
                this.text == other.text &&
                this.timedText == other.timedText
        }
        return false
    }

    override fun hashCode(): Int {
        return java.util.Objects.hash(this.id, this.content, this.text, this.timedText)
    }
}
