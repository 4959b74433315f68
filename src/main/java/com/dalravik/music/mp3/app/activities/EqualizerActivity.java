/*
 * Builds the equalizer screen from the current effect state: an enable switch in the toolbar menu,
 * a bass-boost slider, one slider per band and a preset spinner. User changes are handled by
 * separate listener classes constructed with this activity. onCreate lays out the controls, and
 * onCreateOptionsMenu supplies the switch once the menu exists, which is why switch setup is
 * guarded by a flag and runs from both paths. Settings are saved on pause, and any failure while
 * building the controls closes the screen with a message.
 */
package com.dalravik.music.mp3.app.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.music.mp3.app.R;

import java.util.Arrays;
import java.util.List;

import unnamed.BandLevelChangeListener;
import unnamed.BassBoostChangeListener;
import unnamed.EqualizerHelper;
import unnamed.EqualizerSwitchListener;
import unnamed.LayoutHelper;
import unnamed.PresetSelectedListener;

public class EqualizerActivity extends BaseActivity {
    public SwitchCompat enableSwitch;
    /**
     * Set once the switch has been wired, so only the first call to initEnableSwitch that finds a
     * non-null switch does any work.
     */
    public boolean initialized;
    public Spinner presetSpinner;
    public RelativeLayout bannerContainer;
    public boolean equalizerEnabled;

    public static void setViewTreeEnabled(EqualizerActivity activity, View view, boolean enabled) {
        activity.setTreeEnabled(view, enabled);
    }

    public static Spinner getPresetSpinner(EqualizerActivity activity) {
        return activity.presetSpinner;
    }

    public static void refreshBandLabels(EqualizerActivity activity) {
        activity.updateBandLabels();
    }

    public void loadBanner() {
        this.loadAd(bannerContainer, getString(R.string.banner_id));
    }

    public final void initEnableSwitch() {
        // During onCreate the switch is usually still null, so the call from initControls has no
        // effect. Setup then happens when onCreateOptionsMenu finds the switch.
        if (!initialized && enableSwitch != null) {
            equalizerEnabled = EqualizerHelper.isEnabled();
            enableSwitch.setChecked(equalizerEnabled);
            final LinearLayout layoutEqualizer = (LinearLayout) findViewById(R.id.layout_equalizer);
            // Enables or disables the whole band layout to match the effect state, so sliders
            // can't be moved while the equalizer is off.
            setTreeEnabled(layoutEqualizer, equalizerEnabled);

            enableSwitch.setOnCheckedChangeListener(new EqualizerSwitchListener(this));
            initialized = true;
        }
    }

    public final void setTreeEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int idx = 0; idx < group.getChildCount(); idx++) {
                View child = group.getChildAt(idx);
                // Toolbars are skipped along with everything inside them, so a toolbar stays
                // usable when the equalizer is off.
                if (child instanceof Toolbar) {
                    continue;
                }
                setTreeEnabled(child, enabled);
            }
        }
    }

    public final void initControls() {
        try {
            // Band sliders must exist before updateBandLabels, which finds them by child index. A
            // failure anywhere here shows a toast and finishes the activity, and the inner try
            // keeps a failing toast from blocking finish.
            initEnableSwitch();
            initBassBoost();
            initBandSliders();
            updateBandLabels();
            initPresets();
        } catch (Exception e) {
            try {
                Toast.makeText(this, getString(R.string.error_to_load_equalizer), Toast.LENGTH_LONG).show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            finish();
            e.printStackTrace();
        }

    }

    public final void initBassBoost() {
        SeekBar seekBar = (SeekBar) findViewById(R.id.bassboost_slider);
        // Fixed range of 0 to 1000. The current strength is set as progress directly, with no
        // rescaling.
        seekBar.setMax(1000);

        seekBar.setProgress(EqualizerHelper.getBassBoostStrength());
        seekBar.setOnSeekBarChangeListener(new BassBoostChangeListener(this));
    }

    public final void initPresets() {
        presetSpinner = (Spinner) findViewById(R.id.presets_spinner);
        String[] presetNames = EqualizerHelper.getPresetNames(this);

        PresetAdapter presetAdapter = new PresetAdapter(this,
                R.layout.item_spinner_equalizer, Arrays.asList(presetNames));

        presetSpinner.setAdapter(presetAdapter);
        try {
            // A stored preset index that is out of range falls back to the last entry. For
            // example, with 5 names and a stored index of 7, the spinner selects 4.
            if (EqualizerHelper.getCurrentPreset() < presetSpinner.getCount()) {
                presetSpinner.setSelection(EqualizerHelper.getCurrentPreset());
            } else {
                presetSpinner.setSelection(presetSpinner.getCount() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        presetSpinner.setOnItemSelectedListener(new PresetSelectedListener(this));
    }

    public final void initBandSliders() {
        ViewGroup layoutSliders = (ViewGroup) findViewById(R.id.equalizer_layout);
        // range holds the lowest and highest band level. When it is null, no sliders are added,
        // and updateBandLabels returns early as well.
        short[] range = EqualizerHelper.getBandLevelRange();
        if (range == null) {
            return;
        }

        // Zero height with weight 1 lets the sliders share the container's height equally when the
        // container is a vertical LinearLayout.
        LinearLayout.LayoutParams sliderLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1.0f
        );

        short bands = EqualizerHelper.getNumberOfBands();
        for (short i = 0; i < bands; i++) {
            final View sliderView = getLayoutInflater().inflate(R.layout.equalizer_slider, layoutSliders, false);
            SeekBar seekBar = (SeekBar) sliderView.findViewById(R.id.seek_bar);
            // Progress counts up from the lowest level. With a range of -1500 to 1500, the bar
            // runs from 0 to 3000, and progress 1500 means level 0.
            seekBar.setMax(range[1] - range[0]);
            // The band index is stored on the bar as a Short tag, so code handling the bar can
            // recover which band it controls.
            seekBar.setTag(i);
            TextView label = (TextView) sliderView.findViewById(R.id.level);

            seekBar.setOnSeekBarChangeListener(new BandLevelChangeListener(this, range, label));
            // Inserted at index i, which is the child index updateBandLabels uses to find this
            // band again.
            layoutSliders.addView(sliderView, i, sliderLayoutParams);
        }
    }

    public final void updateBandLabels() {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.equalizer_layout);

        short[] range = EqualizerHelper.getBandLevelRange();
        if (range == null) {
            return;
        }

        short bands = EqualizerHelper.getNumberOfBands();
        for (short idx = 0; idx < bands; idx++) {
            final View sliderView = viewGroup.getChildAt(idx);
            TextView freqTextView = (TextView) sliderView.findViewById(R.id.frequency);
            TextView sliderLabel = (TextView) sliderView.findViewById(R.id.level);
            SeekBar seekBar = (SeekBar) sliderView.findViewById(R.id.seek_bar);

            int centerFreq = EqualizerHelper.getCenterFreq(idx);
            // format hertzs
            if (centerFreq < 1000000) {
                final int freq = centerFreq / 1000;
                freqTextView.setText(freq + "Hz");
            } else {
                final int freq = centerFreq / (1000 * 1000);
                freqTextView.setText(freq + "kHz");
            }

            short bandLevel = EqualizerHelper.getBandLevel(idx);
            // Band levels are in hundredths of a dB. With a range starting at -1500, level 300
            // sets progress 1800 and the label +3dB. Division truncates toward zero, so -50 shows
            // as 0dB with no sign, and 150 shows as +1dB.
            seekBar.setProgress(bandLevel - range[0]);
            sliderLabel.setText((bandLevel > 0 ? "+" : "") + bandLevel / 100 + "dB");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        initialized = false;
        initControls();

        bannerContainer = (RelativeLayout) findViewById(R.id.ll_banner_bottom);
        loadBanner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.equalizer, menu);
        View root = MenuItemCompat.getActionView(menu.findItem(R.id.action_switch));
        enableSwitch = (SwitchCompat) root.findViewById(R.id.switch_button);
        initEnableSwitch();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Saved before super.onPause, so the settings are written each time the screen leaves the
        // foreground.
        EqualizerHelper.saveSettings(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, so a background change made while this screen was hidden
        // shows on return.
        LayoutHelper.applyBackground(this, findViewById(R.id.layout_equalizer));

    }

    class PresetAdapter extends ArrayAdapter<String> {
        public List<String> presetNames;

        public PresetAdapter(Context context, int resource, List<String> presets) {
            super(context, resource, presets);
            presetNames = presets;
        }

        @Override
        public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
            // Inflates a new row with the drop-down layout on each call instead of reusing
            // convertView. getView below does the same with the closed-spinner layout.
            View rootView = getLayoutInflater().inflate(R.layout.item_dropdown_view_spinner, parent, false);
            TextView tv = (TextView) rootView.findViewById(R.id.item_name_equalizer);
            String presetName = presetNames.get(position);
            tv.setText(presetName);
            return rootView;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View rootView = getLayoutInflater().inflate(R.layout.item_spinner_equalizer, parent, false);
            TextView tv = (TextView) rootView.findViewById(R.id.item_name_equalizer);
            String presetName = presetNames.get(position);
            tv.setText(presetName);
            return rootView;
        }
    }
}
