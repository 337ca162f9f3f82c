/*
 * Holds fifteen mutable float settings in four groups, each starting at 0. The class has no logic,
 * so callers read and write the fields directly.
 */
package com.samsung.android.masteringnet

class MasteringNetControls {
    var highlight: Float = 0f
    var shadow: Float = 0f
    var local_contrast: Float = 0f

    var denoise: Float = 0f
    var sharpness: Float = 0f
    var texture: Float = 0f
    var definition: Float = 0f

    var brightness: Float = 0f
    var exposure: Float = 0f
    var contrast: Float = 0f
    var darkness: Float = 0f

    var saturation: Float = 0f
    var vibrance: Float = 0f
    var temperature: Float = 0f
    var tint: Float = 0f
}
