package com.dalravik.music.mp3.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.music.mp3.app.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.PlayUrlItem;
import unnamed.PlayUrlItemClickListener;
import unnamed.PlayUrlItemLongClickListener;
import unnamed.PlayUrlRemoveClickListener;
import unnamed.UrlPlayer;

/**
 * Plays audio streams from URLs that the user keeps in a list; the list is kept in preferences.
 */
public class PlayUrlActivity extends BaseActivity {
    public static final String PREFS = "play_url";
    public static final String KEY_URLS = "urls";

    public final List<PlayUrlItem> items = new ArrayList<>();
    public final UrlPlayer player = new UrlPlayer();
    public PlayUrlAdapter adapter;
    public RecyclerView list;
    public EditText urlField;
    public View emptyView;
    /** The row last tapped, marked in the list. */
    public PlayUrlItem selected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_url);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.play_url);
        for (String url : getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY_URLS, "").split("\n")) {
            if (!url.isEmpty()) {
                items.add(new PlayUrlItem(url));
            }
        }
        urlField = findViewById(R.id.url_field);
        emptyView = findViewById(R.id.empty);
        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlayUrlAdapter();
        list.setAdapter(adapter);
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addUrl();
            }
        });
        updateEmptyState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        List<String> urls = new ArrayList<>();
        for (PlayUrlItem item : items) {
            urls.add(item.getUrl());
        }
        getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(KEY_URLS, TextUtils.join("\n", urls)).apply();
    }

    /**
     * Adds the typed URL to the list; an empty field adds nothing and says so.
     */
    public void addUrl() {
        String url = urlField.getText().toString().trim();
        if (url.isEmpty()) {
            Toast.makeText(this, R.string.play_url_empty_field, Toast.LENGTH_SHORT).show();
            return;
        }
        items.add(new PlayUrlItem(url));
        urlField.setText("");
        refreshList(this);
        updateEmptyState(this);
    }

    /**
     * Plays the URL through the app's player, PlaybackService.
     */
    public static void play(String url) {
        new UrlPlayer().play(url, true);
    }

    public static void refreshList(PlayUrlActivity activity) {
        activity.adapter.notifyDataSetChanged();
    }

    /**
     * The row's menu: play or remove, the same as a tap on the row or on its remove button.
     */
    public static void showItemMenu(PlayUrlActivity activity, PlayUrlItem item) {
        final PlayUrlItemHolder holder = (PlayUrlItemHolder) activity.list
                .findViewHolderForAdapterPosition(activity.items.indexOf(item));
        if (holder == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(item.getUrl())
                .setItems(new CharSequence[]{activity.getString(R.string.play_url_play),
                        activity.getString(R.string.play_url_remove)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        (which == 0 ? holder.itemView : holder.removeButton).performClick();
                    }
                })
                .show();
    }

    public static List<PlayUrlItem> getPlayUrlItems(PlayUrlActivity activity) {
        return activity.items;
    }

    /**
     * @return true while PlaybackService plays its song queue rather than a URL
     */
    public static boolean isPlayingQueue(PlayUrlActivity activity) {
        PlaybackService service = PlaybackService.getInstance();
        return service != null && service.isPlaying() && service.getCurrentSong() != null;
    }

    public static UrlPlayer getPlayer(PlayUrlActivity activity) {
        return activity.player;
    }

    /**
     * Shows the empty state when the list has no items.
     */
    public static void updateEmptyState(PlayUrlActivity activity) {
        activity.emptyView.setVisibility(activity.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public class PlayUrlAdapter extends RecyclerView.Adapter<PlayUrlItemHolder> {

        @Override
        public PlayUrlItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_url, parent, false);
            return new PlayUrlItemHolder(view, PlayUrlActivity.this);
        }

        @Override
        public void onBindViewHolder(PlayUrlItemHolder holder, int position) {
            PlayUrlItem item = items.get(position);
            holder.url.setText(item.getUrl());
            holder.itemView.setSelected(item == selected);
            holder.itemView.setOnClickListener(new PlayUrlItemClickListener(holder, item, position));
            holder.itemView.setOnLongClickListener(new PlayUrlItemLongClickListener(holder, item));
            holder.removeButton.setOnClickListener(new PlayUrlRemoveClickListener(holder, item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public static class PlayUrlItemHolder extends RecyclerView.ViewHolder {
        public final PlayUrlActivity activity;
        public final TextView url;
        public final View removeButton;

        public PlayUrlItemHolder(View view, PlayUrlActivity activity) {
            super(view);
            this.activity = activity;
            url = view.findViewById(R.id.url);
            removeButton = view.findViewById(R.id.btn_remove);
        }

        /**
         * Marks the row at the position as the selected one.
         */
        public void onItemSelected(int position) {
            activity.selected = activity.items.get(position);
            itemView.setSelected(true);
        }
    }
}
