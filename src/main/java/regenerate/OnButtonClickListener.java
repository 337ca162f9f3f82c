package regenerate;

import android.view.View;

/** Click of the AI regenerate button. */
public interface OnButtonClickListener {
    void onButtonClick(View button);
}
