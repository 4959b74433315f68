/*
 * End-to-end test of the Play URL screen. A local HTTP server serves a WAV fixture, and the screen
 * is opened from the main menu. URLs are added, kept across recreation, played by a tap and
 * removed. The checks cover the blank-field toast, the empty view, the played data source, the
 * selected row, and that removing the playing item stops the service.
 */
package com.dalravik.music.mp3.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class PlayUrlActivityTest {

    @Test
    public void addsPlaysAndRemovesUrls() throws Exception {
        byte[] wav = Files.readAllBytes(Paths.get(getClass().getResource("/playurl.wav").toURI()));
        // Port 0 lets the system pick a free port, which is read back into the base URL; every
        // path gets the same bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, wav.length);
            ex.getResponseBody().write(wav);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String[] urls = {base + "/a.wav", base + "/b.wav"};
        for (String u : urls) {
            // The host's player knows only what the server serves (8000 bytes a second).
            int ms = new URL(u).openConnection().getContentLength() / 8;
            // At 8000 bytes a second, the body length divided by 8 gives milliseconds; for
            // example, a 16000-byte body registers as 2000 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(u), new ShadowMediaPlayer.MediaInfo(ms, 0));
        }
        // UrlPlayer does nothing while PlaybackService.getInstance() is null, so the service is
        // created before the screen.
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_play_url);
        Intent started = shadowOf(main).getNextStartedActivity();
        ActivityController<PlayUrlActivity> c = Robolectric.buildActivity(PlayUrlActivity.class, started).setup();
        PlayUrlActivity a = c.get();
        // A field holding only a space counts as empty: the add is refused with a toast and the
        // empty view stays.
        a.urlField.setText(" ");
        a.findViewById(R.id.btn_add).performClick();
        assertEquals(a.getString(R.string.play_url_empty_field), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.emptyView.getVisibility());
        for (String u : urls) {
            a.urlField.setText(u);
            a.findViewById(R.id.btn_add).performClick();
        }
        // Recreating the activity checks that both URLs outlive the screen instance.
        a = c.recreate().get();
        RecyclerView list = a.list;
        idle();
        assertEquals(2, list.getChildCount());
        assertEquals(View.GONE, a.emptyView.getVisibility());

        list.getChildAt(1).performClick();
        idle();
        // Tapping the second row plays its URL and marks only that row selected.
        assertEquals(DataSource.toDataSource(urls[1]), shadowOf(service.player).getDataSource());
        assertTrue(service.isPlaying());
        assertTrue(list.getChildAt(1).isSelected());
        assertFalse(list.getChildAt(0).isSelected());

        list.getChildAt(1).findViewById(R.id.btn_remove).performClick();
        idle();
        // Removing the playing item stops the service and leaves one row.
        assertFalse(service.isPlaying());
        assertEquals(1, list.getChildCount());
        assertEquals(View.GONE, a.emptyView.getVisibility());
        list.getChildAt(0).findViewById(R.id.btn_remove).performClick();
        // The empty view returns as soon as the last row goes, before the looper is idled.
        assertEquals(View.VISIBLE, a.emptyView.getVisibility());
        idle();
        server.stop(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
