/*
 * Launches any activity of the app under Robolectric the way the system would. start fills the
 * media store from a folder, gives the media player a fixed length for every source, creates
 * PlaybackService and hands its binder to bindService calls. It then builds the activity from an
 * intent and idles the main looper. texts walks the view tree for shown text. The start test
 * drives all of this from system properties, prints the texts and draws the window into a PNG.
 */
package com.dalravik.music.mp3.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): starts an activity of the manifest under Robolectric, as the
 * system would, with the playback service bound; prints the texts it shows and saves
 * target/screen.png. System properties: start.activity (class name, or ".Name" in the app's
 * package), start.data (intent data), start.extras (key=value,...), start.audio (a folder whose
 * audio files are added to the host's media store first).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = start(System.getProperty("start.activity", ".MainActivity"), System.getProperty("start.data"),
                System.getProperty("start.extras"), System.getProperty("start.audio"));
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the saved image covers the whole
        // window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screen.png");
    }

    public static Activity start(String name, String data, String extras, String audioDir) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A missing folder, or one that cannot be listed, adds nothing, since listFiles then gives
        // null.
        File[] files = audioDir == null ? null : new File(audioDir).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String fileName = files[i].getName();
            ContentValues values = new ContentValues();
            // The pattern removes only the last extension: "Alpha.mp3" becomes "Alpha", and
            // "a.b.mp3" becomes "a.b". Every file is stored as audio/mpeg music, whatever its real
            // type.
            values.put(MediaStore.Audio.Media.TITLE, fileName.replaceFirst("\\.[^.]*$", ""));
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The host's media player takes any source, as a minute of sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        // Any bind to PlaybackService's component gets this service's binder, so the activity
        // connects to the one service created here.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlaybackService.class), service.onBind(null));
        // ".MainActivity" becomes the package name followed by ".MainActivity"; any other name is
        // used as given.
        String className = name.startsWith(".") ? app.getPackageName() + name : name;
        Intent intent = new Intent().setClassName(app, className);
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        for (String pair : extras == null ? new String[0] : extras.split(",")) {
            // The split limit of 2 keeps any further '=' in the value: "a=b=c" stores "b=c" under
            // "a". Every extra is a string.
            String[] keyValue = pair.split("=", 2);
            intent.putExtra(keyValue[0], keyValue[1]);
        }
        Activity activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent).setup().get();
        // Idling runs the work the activity posted during setup before the caller looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The texts of the shown text views, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only views that are shown and have non-empty text count; isShown also checks the
        // ancestors, so a hidden parent hides its children.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are visited in index order after their parent, which gives layout order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
