package aisettings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sec.android.mimage.photoretouching.R;

/** Settings page of one AI feature: its description and the switch that turns it on (kept in the editor settings). */
public class AiSettingFragment extends Fragment {
    public static final String PREFS = "photo_editor_settings";

    public AiSettingFragment() {
        this(AiSettingType.AI_SETTING_TYPE_PORTRAIT_STUDIO);
    }

    public AiSettingFragment(AiSettingType type) {
        Bundle args = new Bundle();
        args.putString("type", type.name());
        setArguments(args);
    }

    /** Read from the arguments, which the system keeps when it recreates the page. */
    public AiSettingType getType() {
        return AiSettingType.valueOf(requireArguments().getString("type"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AiSettingType type = getType();
        return bind(inflater.inflate(R.layout.ai_setting_fragment, container, false), type.prefKey, type.ordinal());
    }

    /** Shows the description of page and binds the switch to the setting key. */
    static View bind(View view, String key, int page) {
        SharedPreferences prefs = view.getContext().getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE);
        String[] descriptions = view.getResources().getStringArray(R.array.ai_setting_descriptions);
        ((TextView) view.findViewById(R.id.ai_setting_description)).setText(descriptions[page]);
        CompoundButton toggle = view.findViewById(R.id.ai_setting_switch);
        toggle.setChecked(prefs.getBoolean(key, true));
        toggle.setOnCheckedChangeListener((b, checked) -> prefs.edit().putBoolean(key, checked).apply());
        return view;
    }
}
