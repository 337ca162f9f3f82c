/*
 * Shows the settings page of generative edits: it inflates the shared AI setting layout and hands
 * it to AiSettingFragment.bind with this page's preference key.
 */
package aisettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sec.android.mimage.photoretouching.R;

/** Settings page of generative edits (the editor's "magic_transform" setting). */
public class GenerativeEditFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last argument is AiSettingType.values().length, which is 4, one past the highest
        // ordinal of 3.
        return AiSettingFragment.bind(inflater.inflate(R.layout.ai_setting_fragment, container, false), "magic_transform", AiSettingType.values().length);
    }
}
