/*
 * Shows an untitled, cancelable dialog with three image buttons for the quality choices HD, Medium
 * and Low. Each button stores its label through SettingsUtil, shows the label in TwoFragment's
 * static quality text view and closes the dialog. The window gets a transparent background and is
 * sized to wrap its content.
 */
package app.dalnodor.videocallrecorder.screen_recorder.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import app.dalnodor.videocallrecorder.R;
import app.dalnodor.videocallrecorder.screen_recorder.settings_HELPER.SettingsUtil;
import app.dalnodor.videocallrecorder.screen_recorder.tabs.TwoFragment;

public class ViewDialog {
    ImageView highButton;
    ImageView lowButton;
    ImageView mediumButton;
    String[] qualityOptions = new String[]{"HD", "Medium", "Low"};

    public void showDialog(final Activity activity, String msg) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.roxanne_screen_recorder_cusom_diaolg);
        this.highButton = dialog.findViewById(R.id.quality_high);
        // The three listeners differ only in the label they pass. TwoFragment.qualityText is a
        // static field and must already be set when a button is tapped, or setText throws
        // NullPointerException.
        this.highButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SettingsUtil(activity).setStringPreference(activity, "quality_type", "quality", "HD");
                TwoFragment.qualityText.setText("HD");
                dialog.dismiss();
            }
        });
        this.mediumButton = dialog.findViewById(R.id.quality_midum);
        this.mediumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SettingsUtil(activity).setStringPreference(activity, "quality_type", "quality", "Medium");
                TwoFragment.qualityText.setText("Medium");
                dialog.dismiss();
            }
        });
        this.lowButton = dialog.findViewById(R.id.quality_low);
        this.lowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SettingsUtil(activity).setStringPreference(activity, "quality_type", "quality", "Low");
                TwoFragment.qualityText.setText("Low");
                dialog.dismiss();
            }
        });
        // Removes the default window background so only the layout's own content is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        // Starts from the window's current attributes so that only width and height change; they
        // are applied after the first show.
        wlp.copyFrom(dialog.getWindow().getAttributes());
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.getWindow().setAttributes(wlp);
        dialog.show();
    }
}
