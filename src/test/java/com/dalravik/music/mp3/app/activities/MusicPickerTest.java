/*
 * Robolectric test of the music picker opened for GET_CONTENT with an audio type. Choosing a song
 * and confirming returns its media URI with RESULT_OK. Going back without a choice returns
 * RESULT_CANCELED. Both paths finish the picker.
 */
package com.dalravik.music.mp3.app.activities;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Audio.Media;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.dalravik.music.mp3.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MusicPickerTest {

    @Test
    public void returnsChosenSongOrCancels() {
        Uri second = null;
        for (String title : new String[]{"A", "B"}) {
            ContentValues v = new ContentValues();
            v.put(Media.TITLE, title);
            v.put(Media.IS_MUSIC, 1);
            v.put(Media.MIME_TYPE, "audio/mpeg");
            // After the loop, second holds the URI of "B", the later insert.
            second = RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, v);
        }
        Intent get = new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*");
        MusicPicker p = Robolectric.buildActivity(MusicPicker.class, get).setup().get();
        // The row click opens a dialog, and the pick is returned only once its positive button is
        // pressed; row 1 must yield second's URI.
        shadowOf((ListView) p.findViewById(R.id.list)).performItemClick(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RESULT_OK, shadowOf(p).getResultCode());
        assertEquals(second, shadowOf(p).getResultIntent().getData());
        assertTrue(p.isFinishing());

        p = Robolectric.buildActivity(MusicPicker.class, get).setup().get();
        // A fresh picker closed by back, with nothing chosen, must cancel.
        p.onBackPressed();
        assertEquals(RESULT_CANCELED, shadowOf(p).getResultCode());
        assertTrue(p.isFinishing());
    }
}
