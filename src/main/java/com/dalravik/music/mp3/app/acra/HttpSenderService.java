/*
 * Posts a JSON body to a URL carried in an incoming intent, using one HTTP client that the
 * constructor builds once with a fixed timeout. Each matching intent is handled on the
 * IntentService worker thread, and the URL, body and credentials are read from string extras.
 */
package com.dalravik.music.mp3.app.acra;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import unnamed.ContentType;
import unnamed.HttpClient;

public class HttpSenderService extends IntentService {
    /** Content type for json */
    public static final ContentType JSON_MEDIA_TYPE = ContentType.parse("application/json; charset=utf-8");
    /**
     * This is 3000 ms (200 × 15). The field initializer runs before the constructor body, so the
     * client is built with this value, and later changes to the field never reach that client.
     */
    public int timeoutMillis = 200 * 15;
    public HttpClient httpClient;

    public HttpSenderService() {
        super("HttpSenderService");
        HttpClient.Builder builder = new HttpClient.Builder();
        builder.timeout(timeoutMillis, TimeUnit.MILLISECONDS);
        httpClient = builder.build();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Null intents and intents with any other action are ignored.
        if (intent != null && "com.music.mp3player.musicplayer.acra.ACTION_SEND".equals(intent.getAction())) {
            try {
                URL url = new URL(intent.getStringExtra("com.music.mp3player.musicplayer.acra.EXTRA_URL"));
                String content = intent.getStringExtra("com.music.mp3player.musicplayer.acra.EXTRA_CONTENT");
                String login = intent.getStringExtra("com.music.mp3player.musicplayer.acra.EXTRA_LOGIN");
                String password = intent.getStringExtra("com.music.mp3player.musicplayer.acra.EXTRA_PASSWORD");
                httpClient.post(url, content, JSON_MEDIA_TYPE, login, password);
            } catch (IOException e) {
                // A malformed URL throws MalformedURLException, an IOException, and is only
                // logged, as is a send that fails.
                Log.e("HttpSenderService", "url", e);
            }
        }
    }
}
