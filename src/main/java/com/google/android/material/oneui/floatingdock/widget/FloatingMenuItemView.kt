/*
 * An image button for floating dock menus. Its ripple background is chosen once, when the view is
 * built, to match whether the context's theme is light or dark.
 */
package com.google.android.material.oneui.floatingdock.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.util.SeslMisc
import androidx.appcompat.widget.AppCompatImageButton
import com.google.android.material.R

class FloatingMenuItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageButton(context, attrs) {

    init {
        // The background is set only here, so the light-theme check is made once per view.
        background = context.getDrawable(
            if (SeslMisc.isLightTheme(context))
                R.drawable.sesl_floating_pane_menu_item_background_ripple
            else
                R.drawable.sesl_floating_pane_menu_item_background_ripple_dark
        )
    }
}
