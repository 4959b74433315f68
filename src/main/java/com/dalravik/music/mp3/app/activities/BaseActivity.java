/*
 * Base for the app's activities. Before the framework creates the activity, it sets one of six
 * themes from a saved preference and a dark/light check. It also offers a banner-ad helper that
 * reuses a single banner across activities.
 */
package com.dalravik.music.mp3.app.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.dalravik.music.mp3.app.R;

import unnamed.AdCache;
import unnamed.AdHelper;
import unnamed.AppConfig;
import unnamed.BannerAdListener;
import unnamed.ContextProvider;
import unnamed.RefreshHelper;
import unnamed.ThemeHelper;

/**
 * Base activity that applies the selected theme and shows banner ads
 */
public abstract class BaseActivity extends AppCompatActivity implements ContextProvider, RefreshHelper.Listener {

    public Context getActivityContext() {
        return this;
    }

    /**
     * When ads are enabled, the first call creates the banner and stores it in the shared
     * AdCache.banner. Later calls, from this or another activity, add that same banner to the
     * given parent, and their id is then ignored.
     */
    public void loadAd(ViewGroup parent, String id) {
        if (AppConfig.adsEnabled){
            if (AdCache.banner != null){
                AdHelper.addBannerTo(parent, AdCache.banner);
            } else {
                AdCache.banner = AdHelper.createBanner(this, id, new BannerAdListener(this));
                AdHelper.addBannerTo(parent, AdCache.banner);
            }
        }
    }

    public void onRefreshRequested() {

    }

    public void applyTheme() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isDark = ThemeHelper.isDarkTheme(this);
        // The theme preference defaults to 0. Values other than 0, 1 or 2 match no case and leave
        // the activity's existing theme unchanged.
        switch (prefs.getInt(this.getString(R.string.pref_theme_key), 0)) {
            case 0:
                if (isDark)
                    setTheme(R.style.AppThemeDarkBlueGreyDark);
                else
                    setTheme(R.style.AppThemeDarkBlueGreyLight);
                break;
            case 1:
                if (isDark) {
                    setTheme(R.style.AppThemeBlueGreyDark);
                } else {
                    setTheme(R.style.AppThemeBlueGreyLight);
                }
                break;
            case 2:
                if (isDark) {
                    setTheme(R.style.AppThemeBlueDark);
                } else {
                    setTheme(R.style.AppThemeBlueLight);
                }
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme runs before super.onCreate so the chosen theme is in force when the activity
        // builds its views.
        applyTheme();
        super.onCreate(savedInstanceState);
    }
}
