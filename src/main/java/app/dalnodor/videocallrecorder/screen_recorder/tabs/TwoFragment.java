/*
 * Settings page: shows the saved quality and four on/off options, and each switch writes a string
 * preference through SettingsUtil as soon as it is toggled. Tapping the quality label opens
 * ViewDialog, and the privacy-policy view starts Rakta_Nigt_Mode_Policy.
 */
package app.dalnodor.videocallrecorder.screen_recorder.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.dalnodor.videocallrecorder.R;
import app.dalnodor.videocallrecorder.screen_recorder.settings_HELPER.SettingsUtil;
import app.dalnodor.videocallrecorder.screen_recorder.util.Rakta_Nigt_Mode_Policy;
import app.dalnodor.videocallrecorder.screen_recorder.util.ViewDialog;

public class TwoFragment extends Fragment {
    /**
     * Public and static: holds the label of the most recently created view and can be reached
     * without a fragment instance.
     */
    public static TextView qualityText;
    SettingsUtil util;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.roxanne_screen_recorder_fragment_two, container, false);
        // Must be set before the bindSwitch calls below, which read and write through it.
        util = new SettingsUtil(getActivity());
        qualityText = view.findViewById(R.id.quality_text);
        // Reads key "quality" from preference file "quality_type" and shows Medium when nothing is
        // saved.
        qualityText.setText(util.getStringPreference(getActivity(), "quality_type", "quality", "Medium"));
        qualityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ViewDialog().showDialog(getActivity(), "");
            }
        });
        // Each call passes the preference file, the key, and the strings stored for on and off.
        // The count switch stores "ok" or "notok"; the others store "on" or "off". The tests set
        // these same values to turn the features on.
        bindSwitch(view, R.id.switch_count, "sp", "count", "ok", "notok");
        bindSwitch(view, R.id.switch_preview, "cp", "preview", "on", "off");
        bindSwitch(view, R.id.switch_touch, "ct", "touch", "on", "off");
        bindSwitch(view, R.id.switch_audio, "ca", "audio", "on", "off");
        view.findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Rakta_Nigt_Mode_Policy.class));
            }
        });
        return view;
    }

    /** Shows the saved setting on the switch and saves it when the switch changes. */
    private void bindSwitch(View view, int id, final String file, final String key, final String on, final String off) {
        CompoundButton button = view.findViewById(id);
        // The switch is checked only when the stored string equals the on value. A missing value
        // defaults to off, so on first launch the preview switch, for example, is unchecked.
        button.setChecked(util.getStringPreference(getActivity(), file, key, off).equals(on));
        // Attached after setChecked, so showing the saved value does not write it back.
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                util.setStringPreference(getActivity(), file, key, isChecked ? on : off);
            }
        });
    }
}
