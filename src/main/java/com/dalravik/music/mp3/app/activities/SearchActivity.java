package com.dalravik.music.mp3.app.activities;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.music.mp3.app.R;
import com.dalravik.music.mp3.app.model.Song;

import java.util.ArrayList;
import java.util.List;

import unnamed.SongListFragment;
import unnamed.SongStore;
import unnamed.SearchMoreClickListener;

/**
 * Finds the songs whose title or artist holds the typed query.
 */
public class SearchActivity extends BaseMusicActivity {
    public SearchAdapter adapter;
    public EditText searchField;

    public static SearchAdapter getAdapter(SearchActivity activity) {
        return activity.adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        RecyclerView list = findViewById(R.id.results);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchAdapter();
        list.setAdapter(adapter);
        searchField = findViewById(R.id.search_field);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refresh();
            }
        });
    }

    /**
     * Reads the matching songs again from the media store; an empty query shows none.
     */
    public void refresh() {
        String query = searchField.getText().toString().trim();
        String like = "%" + query + "%";
        adapter.songs = query.isEmpty() ? new ArrayList<Song>() : SongStore.loadSongs(this,
                MediaStore.Audio.Media.TITLE + " LIKE ? OR " + MediaStore.Audio.Media.ARTIST + " LIKE ?", new String[]{like, like});
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the editor, which may have changed or added a song.
        if (requestCode == 1) {
            refresh();
        }
    }

    public class SearchAdapter extends RecyclerView.Adapter<SongHolder> {
        public List<Song> songs = new ArrayList<Song>();

        public Object getItem(int position) {
            return position >= 0 && position < songs.size() ? songs.get(position) : null;
        }

        @Override
        public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SongHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false), SearchActivity.this);
        }

        @Override
        public void onBindViewHolder(SongHolder holder, int position) {
            holder.title.setText(songs.get(position).getTitle());
            holder.artist.setText(songs.get(position).getArtist());
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }
    }

    public static class SongHolder extends RecyclerView.ViewHolder {
        public final SearchActivity activity;
        public final TextView title;
        public final TextView artist;
        public final View moreButton;

        public SongHolder(View view, SearchActivity activity) {
            super(view);
            this.activity = activity;
            title = view.findViewById(R.id.title);
            artist = view.findViewById(R.id.artist);
            moreButton = view.findViewById(R.id.btn_more);
            moreButton.setOnClickListener(new SearchMoreClickListener(this));
        }

        /**
         * Lets the user choose one of the device's playlists, or name a new one, and adds the song.
         */
        public static void addToPlaylist(SongHolder holder, final Song song) {
            final SearchActivity activity = holder.activity;
            final List<Long> ids = new ArrayList<Long>();
            List<String> names = new ArrayList<String>();
            Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME}, null, null, MediaStore.Audio.Playlists.NAME);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                    names.add(cursor.getString(1));
                }
                cursor.close();
            }
            names.add(activity.getString(R.string.new_playlist));
            new AlertDialog.Builder(activity).setTitle(R.string.song_menu_add_to_playlist)
                    .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which < ids.size()) {
                                addMember(activity, ids.get(which), song);
                            } else {
                                createPlaylist(activity, song);
                            }
                        }
                    }).show();
        }

        public static void createPlaylist(final SearchActivity activity, final Song song) {
            final EditText name = new EditText(activity);
            name.setId(R.id.playlist_name_field);
            name.setHint(R.string.playlist_name);
            new AlertDialog.Builder(activity).setTitle(R.string.new_playlist).setView(name)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Audio.Playlists.NAME, name.getText().toString().trim());
                            Uri playlist = activity.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
                            if (playlist != null) {
                                addMember(activity, ContentUris.parseId(playlist), song);
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null).show();
        }

        /**
         * Appends the song to the playlist's members.
         */
        public static void addMember(SearchActivity activity, long playlistId, Song song) {
            ContentResolver resolver = activity.getContentResolver();
            Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
            int count = 0;
            Cursor cursor = resolver.query(members, new String[]{MediaStore.Audio.Playlists.Members._ID}, null, null, null);
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, song.getId());
            values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, count + 1);
            resolver.insert(members, values);
            Toast.makeText(activity, R.string.added_to_playlist, Toast.LENGTH_SHORT).show();
        }

        public static void editTags(final SongHolder holder, Song song) {
            SongListFragment.editTags(holder.activity, song, new Runnable() {
                @Override
                public void run() {
                    holder.activity.refresh();
                }
            });
        }
    }
}
