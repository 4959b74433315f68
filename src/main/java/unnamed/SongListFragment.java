/*
 * Shows the songs held in SongStore in a list, reloading them from the media store (music only)
 * when the view is made and when request code 1 returns. The adapter reads rows straight from
 * SongStore's list instead of keeping its own, so each refresh replaces that list and then tells
 * the adapter everything changed. Static helpers open a song's properties dialog or a tag editor
 * that writes title, artist and album to the song's media store row and then runs a callback. Each
 * row's more button gets its own SongMoreClickListener, which holds the row's holder and the
 * fragment.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dalravik.music.mp3.app.MainActivity;
import com.dalravik.music.mp3.app.R;
import com.dalravik.music.mp3.app.model.Song;

/**
 * Lists the device's songs (SongStore's songs), each row with its title, artist and a more button.
 */
public class SongListFragment extends Fragment {
    public SongAdapter adapter;
    public TextView emptyText;

    /**
     * Casts the host to MainActivity, so this fragment must be hosted by that activity; while
     * detached getActivity() gives null, and the cast passes it through.
     */
    public static MainActivity getActivity(SongListFragment fragment) {
        return (MainActivity) fragment.getActivity();
    }

    public static SongAdapter getAdapter(SongListFragment fragment) {
        return fragment.adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_song_list, container, false);
        RecyclerView list = root.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter and the empty label must both exist before refresh() below, which uses both.
        adapter = new SongAdapter();
        list.setAdapter(adapter);
        emptyText = root.findViewById(R.id.empty);
        refresh();
        return root;
    }

    /**
     * Reads the songs again from the media store.
     */
    public void refresh() {
        // The selection keeps only rows whose IS_MUSIC flag is nonzero. The loaded list goes into
        // SongStore, which the adapter reads on every bind and count.
        SongStore.setSongs(SongStore.loadSongs(getContext(), MediaStore.Audio.Media.IS_MUSIC + " != 0", null));
        adapter.notifyDataSetChanged();
        // The label shows only when the list is empty, and is hidden again once a refresh finds
        // songs.
        emptyText.setVisibility(SongStore.getSongs().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the editor, which may have added a song.
        if (requestCode == 1) {
            refresh();
        }
    }

    public static void showSongInfo(SongListFragment fragment, Song song) {
        new SongPropertiesDialog(getActivity(fragment), song).show();
    }

    public static void editTags(final SongListFragment fragment, Song song) {
        // After a save the list is reloaded, so the row shows the new title and artist.
        editTags(fragment.getActivity(), song, new Runnable() {
            @Override
            public void run() {
                fragment.refresh();
            }
        });
    }

    /**
     * Lets the user change the song's title, artist and album in the media store, then runs onSaved.
     */
    public static void editTags(final Activity activity, final Song song, final Runnable onSaved) {
        final View form = activity.getLayoutInflater().inflate(R.layout.dialog_edit_tags, null);
        final EditText title = form.findViewById(R.id.tag_title);
        final EditText artist = form.findViewById(R.id.tag_artist);
        final EditText album = form.findViewById(R.id.tag_album);
        title.setText(song.getTitle());
        artist.setText(song.getArtist());
        // readColumns gives null when the row or its album is missing, which the text field shows
        // as empty.
        album.setText(SongPropertiesDialog.readColumns(activity, song, MediaStore.Audio.Media.ALBUM)[0]);
        new AlertDialog.Builder(activity).setTitle(R.string.song_menu_edit_tags).setView(form)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // All three tags are written from the fields' text at click time, even
                        // when unchanged. The update targets the song's own row by its id, so no
                        // where clause is needed. onSaved runs whatever row count the update
                        // reports.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Audio.Media.TITLE, title.getText().toString());
                        values.put(MediaStore.Audio.Media.ARTIST, artist.getText().toString());
                        values.put(MediaStore.Audio.Media.ALBUM, album.getText().toString());
                        activity.getContentResolver().update(
                                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getId()), values, null, null);
                        onSaved.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public class SongAdapter extends RecyclerView.Adapter<SongViewHolder> {

        public Song getItem(int position) {
            // Returns null for a position outside the current list instead of throwing.
            return position >= 0 && position < SongStore.getSongs().size() ? SongStore.getSongs().get(position) : null;
        }

        @Override
        public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false);
            // The outer fragment goes to the holder so its more-button listener can reach the
            // fragment.
            return new SongViewHolder(view, SongListFragment.this);
        }

        @Override
        public void onBindViewHolder(SongViewHolder holder, int position) {
            Song song = getItem(position);
            holder.title.setText(song.getTitle());
            holder.artist.setText(song.getArtist());
        }

        @Override
        public int getItemCount() {
            return SongStore.getSongs().size();
        }
    }

    public static class SongViewHolder extends RecyclerView.ViewHolder {
        public final SongListFragment fragment;
        public final TextView title;
        public final TextView artist;
        public final View moreButton;
        public boolean menuReady = true;
        public PopupMenu popupMenu;

        public SongViewHolder(View view, SongListFragment fragment) {
            super(view);
            this.fragment = fragment;
            title = view.findViewById(R.id.title);
            artist = view.findViewById(R.id.artist);
            moreButton = view.findViewById(R.id.btn_more);
            // The listener is set once, when the holder is made, and stays in place while the
            // holder is bound to other songs.
            moreButton.setOnClickListener(new SongMoreClickListener(this, fragment));
        }

        public static View getMoreButton(SongViewHolder holder) {
            return holder.moreButton;
        }
    }
}
