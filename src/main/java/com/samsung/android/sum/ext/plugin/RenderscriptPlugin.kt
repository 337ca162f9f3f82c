/*
 * Declares an empty class with no members, state or behavior.
 */
package com.samsung.android.sum.ext.plugin

@Suppress("unused")
class RenderscriptPlugin
