/*
 * Shows a grid of six built-in background images. Each cell loads its drawable through the image
 * loader and passes its position to a BackgroundClickListener. onResume reapplies the current
 * background to the screen's main layout, so a change shows whenever the screen comes back.
 */
package com.dalravik.music.mp3.app.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.dalravik.music.mp3.app.R;
import com.dalravik.music.mp3.app.widgets.RectangleImageView;

import unnamed.BackgroundClickListener;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.LayoutHelper;

@SuppressLint("NewApi")
public class ChooseBackgroundActivity extends Activity {

    /**
     * Grid positions index straight into this array. Its order therefore fixes which image each
     * cell shows and which position the click listener receives.
     */
    public int[] backgroundResIds = new int[]{
            R.drawable.bg_1,
            R.drawable.bg_2,
            R.drawable.bg_3,
            R.drawable.bg_4,
            R.drawable.bg_5,
            R.drawable.bg_6,
    };

    public static int[] getBackgroundResIds(ChooseBackgroundActivity activity) {
        return activity.backgroundResIds;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar feature is requested before setContentView, because window features can't
        // be requested once content has been added.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getActionBar().setHomeButtonEnabled(true);
        setContentView(R.layout.activity_choose_background);
        GridView bgGridView = findViewById(R.id.gridview_bg_preview);
        bgGridView.setAdapter(new BackgroundAdapter(this));
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so every menu selection counts as handled here, not only
        // home.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        LayoutHelper.applyBackground(this, this.findViewById(R.id.layout_main));
    }

    public class BackgroundAdapter extends BaseAdapter {
        public Context context;

        public BackgroundAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return backgroundResIds.length;
        }

        @Override
        public Integer getItem(int position) {
            // The item is just its position and every id is 0, so callers can't tell items apart
            // by id.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, final View view, final ViewGroup container) {
            View finalView = view;
            // Reuses a recycled cell when the grid offers one and inflates a new one otherwise.
            // The image and click listener are set again on every call, so a reused cell shows its
            // new position.
            if (finalView == null) {
                finalView = LayoutInflater.from(context).inflate(R.layout.gridview_background_item, container, false);
            }
            RectangleImageView bgPreview = (RectangleImageView) finalView.findViewById(R.id.bg_preview);
            ImageRequest requestBuilder = ImageLoader.from(context).load(backgroundResIds[position]);
            requestBuilder.setPlaceholder(new ColorDrawable(Color.BLACK));
            requestBuilder.setError(new ColorDrawable(Color.BLACK));
            requestBuilder.into(bgPreview);
            finalView.setOnClickListener(new BackgroundClickListener(this, position));
            return finalView;
        }
    }
}
