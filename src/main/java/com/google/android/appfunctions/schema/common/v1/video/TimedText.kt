/*
 * Holds one timed segment of transcript text as an AppSearch document: start time, duration, a
 * confidence score and the text, all required.
 */
package com.google.android.appfunctions.schema.common.v1.video

import androidx.appsearch.annotation.Document

@Document(name = "com.google.android.appfunctions.schema.common.v1.video.TimedText")
class TimedText(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.LongProperty(required = true) val startTimeMillis: Long,
    @Document.LongProperty(required = true) val durationMills: Long,
    @Document.DoubleProperty(required = true) val confidence: Double,
    @Document.StringProperty(required = true) val text: String,
) {

    /**
     * Namespace and id are left out, so segments from different documents with the same timing and
     * text compare equal. Confidence is compared with ==, so the two double values must match
     * exactly.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null && other is TimedText) {
            return this.startTimeMillis == other.startTimeMillis &&
                this.durationMills == other.durationMills &&
                this.confidence == other.confidence &&
                this.text == other.text
        }
        return false
    }

    override fun hashCode(): Int {
        return java.util.Objects.hash(
            this.startTimeMillis,
            this.durationMills,
            this.confidence,
            this.text,
        )
    }
}
