package com.samsung.android.sdk.scs.ai.visual.c2pa

/**
 * This contains the C2PA standard status values
 */
data class ValidationStatus(val code: String?, val url: String?, val explanation: String?)
