package com.dalravik.music.mp3.app.activities;

import android.content.ContentUris;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalravik.music.mp3.app.R;
import com.dalravik.music.mp3.app.model.Song;

import java.util.ArrayList;
import java.util.List;

import unnamed.MusicPickerConfirmListener;
import unnamed.SongStore;

/**
 * Lets another app pick a song (ACTION_GET_CONTENT or ACTION_PICK for audio): the user taps a
 * song and confirms; the caller gets its content URI. Backing out leaves RESULT_CANCELED.
 */
public class MusicPicker extends BaseActivity {
    public List<Song> songs;
    /** The song tapped last, the one a confirm returns. */
    public Song chosen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_picker);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.music_picker_title);
        songs = SongStore.loadSongs(this, MediaStore.Audio.Media.IS_MUSIC + " != 0", null);
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.getTitle());
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chosen = songs.get(position);
                new AlertDialog.Builder(MusicPicker.this)
                        .setTitle(R.string.music_picker_confirm)
                        .setMessage(chosen.getTitle())
                        .setPositiveButton(android.R.string.ok, new MusicPickerConfirmListener(MusicPicker.this))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
    }

    /**
     * Returns the chosen song's content URI to the caller with RESULT_OK and closes.
     */
    public static void onDialogConfirmed(MusicPicker picker) {
        Intent data = new Intent().setData(ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, picker.chosen.getId()));
        picker.setResult(RESULT_OK, data);
        picker.finish();
    }
}
