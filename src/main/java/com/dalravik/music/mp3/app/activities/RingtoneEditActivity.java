/*
 * Hosts an audio cutter that loads a file or a fresh recording, draws its waveform with a start
 * and an end marker, previews ranges through a MediaPlayer, and writes the chosen part to a new
 * file that it registers with the media store. Loading runs two background threads: one prepares
 * the MediaPlayer and one decodes the SoundFile. Their results come back to the UI thread through
 * a weakly held Handler, which also dismisses the progress dialog. Marker and scroll positions are
 * kept in waveform pixels and are converted to milliseconds, seconds or frames only when playing
 * or saving. updateLayout is the redraw step run after every change, and the static accessors let
 * the separate listener classes read and change this shared state.
 */
package com.dalravik.music.mp3.app.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.music.mp3.app.R;
import com.dalravik.music.mp3.app.cutfile.MarkerView;
import com.dalravik.music.mp3.app.cutfile.WaveformView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.Locale;

import unnamed.PlaybackUpdateTask;
import unnamed.PlaybackCompletionListener;
import unnamed.SeekCompletionListener;
import unnamed.SavePreviewClickListener;
import unnamed.SegmentCompletionListener;
import unnamed.SegmentLoopCompletionListener;
import unnamed.DialogOkListener;
import unnamed.ErrorDialogOkListener;
import unnamed.RingtoneEditHandler;
import unnamed.StartTimeBackClickListener;
import unnamed.EndTimeBackClickListener;
import unnamed.StartTimeAheadClickListener;
import unnamed.EndTimeAheadClickListener;
import unnamed.TimerUpdateTask;
import unnamed.GuideClickListener;
import unnamed.SeekTouchListener;
import unnamed.SeekBarChangeListener;
import unnamed.TrimClickListener;
import unnamed.MiddleClickListener;
import unnamed.PlayClickListener;
import unnamed.SoundFile;
import unnamed.StopClickListener;
import unnamed.PreviewPlayClickListener;
import unnamed.RenameDialog;
import unnamed.RateDialog;
import unnamed.PlaybackController;
import unnamed.RatePrefs;
import unnamed.FileMetadata;
import unnamed.AppConfig;
import unnamed.BackClickListener;
import unnamed.ZoomInClickListener;
import unnamed.ZoomOutClickListener;
import unnamed.RewindClickListener;
import unnamed.FastForwardClickListener;
import unnamed.TimeTextWatcher;
import unnamed.LayoutHelper;
import unnamed.AdStateListener;

public class RingtoneEditActivity extends Activity implements MarkerView.MarkerListener, WaveformView.WaveformListener {
    /**
     * Chooses how the marked range is used: 0 keeps only the range, 1 writes the file without it,
     * and 2 writes the file up to the end marker followed by the file from the start marker, so
     * the range appears twice. updateSizePreview and saveCut both branch on it.
     */
    public int editMode;
    /**
     * When set, each segment play turns on looping in playbackController, and updatePlayIcons
     * swaps the preview button icon instead of the main play button.
     */
    public boolean previewMode = false;
    /**
     * Set by pausePlayback so that the next startPlayback resumes the prepared player in place;
     * stopPlayback clears it.
     */
    public boolean paused = false;

    public TextView infoText;

    /**
     * True while the SoundFile decodes. Cancelling the dialog clears it, the progress listener
     * hands it back to the decoder, and SoundLoadThread finishes the activity instead of applying
     * the file when it is false.
     */
    public boolean loading;
    /**
     * Set when loading starts, then reused by SoundLoadProgressListener as the time of the last
     * dialog update.
     */
    public long loadStartTime;
    public ProgressDialog progressDialog;

    /**
     * Taken from the intent data. The literal value "record" means no file was given yet and the
     * recorder is launched instead.
     */
    public String inputPath;
    public String outputPath;
    /**
     * Non-null only for a file returned by the recorder; onDestroy deletes that file and its
     * inputUri row.
     */
    public String tempPath;
    public Uri inputUri;

    /**
     * Delay in milliseconds before playbackUpdater runs when setPlaybackLoop schedules it.
     */
    public int updateDelay = 300;
    public Handler playbackHandler = new Handler();
    public Runnable playbackUpdater = new PlaybackUpdateTask(this);

    public File audioFile;
    public MediaPlayer mediaPlayer;

    public boolean playing;
    /**
     * Bounds of the current play in file milliseconds. updateLayout stops playback once the
     * position reaches playEndPos, and waveformTap seeks only inside the range.
     */
    public int playStartPos;
    public int playEndPos;
    /**
     * File time in milliseconds at which the player's data source begins; it is 0 when the whole
     * file is loaded. Adding it to getCurrentPosition gives file time. For example, a slice
     * starting at 12000 ms played for 500 ms reads as 12500.
     */
    public int playOffsetMs;

    public SoundFile soundFile;

    public String title;
    public String subtitle;
    public Context appContext;

    public ImageView waveBackground;
    public WaveformView waveform;
    public MarkerView startMarker;
    public MarkerView endMarker;
    public TextView startText;
    public TextView endText;
    public ImageView playButton;
    public ImageView stopButton;
    public ImageView previewPlayButton;
    public TextView previewSizeText;
    public TextView previewTimerText;
    public ImageView rewindButton;
    public ImageView fastForwardButton;
    public ImageView zoomInButton;
    public ImageView zoomOutButton;
    public TextView audioNameText;
    public ImageView backButton;
    public LinearLayout trimButton;
    public SeekBar previewSeekBar;
    public LinearLayout middleButton;
    public ImageView savePreviewButton;
    public ImageView startTimeBack;
    public ImageView startTimeAhead;
    public ImageView endTimeBack;
    public ImageView endTimeAhead;
    public ImageView guideButton;

    /**
     * Vertical gaps in pixels (10 dp each) that place the start marker below the top of the
     * waveform and the end marker above its bottom.
     */
    public int markerTopOffset;
    public int markerBottomOffset;
    /**
     * Waveform length in pixels at the current zoom. It is 0 until a SoundFile is applied, and it
     * bounds every marker and scroll clamp.
     */
    public int maxPos;
    /**
     * Mapped in onSaveComplete to media store flags: 0 music, 1 alarm, 2 notification, 3 ringtone.
     */
    public int outputType;
    /**
     * scrollOffset is the waveform pixel at the left edge of the view. targetOffset is where
     * updateLayout eases scrollOffset when no fling is running.
     */
    public int scrollOffset;
    public int targetOffset;
    public PlaybackController playbackController;
    public InterstitialAd interstitialAd;
    public NativeExpressAdView nativeAdView;
    public int screenHeight;
    public int screenWidth;
    /**
     * Marker positions in waveform pixels, both within 0..maxPos.
     */
    public int startPos;
    public int endPos;
    /**
     * Kept in a field so that initViews can put the text back after a configuration change
     * recreates the views.
     */
    public String infoMessage = "";
    public float density;
    /**
     * Mirror whether each marker is currently drawn, so hiding sets alpha once and a reveal task
     * is posted only on the change back.
     */
    public boolean startMarkerVisible;
    public boolean endMarkerVisible;
    /**
     * True while a finger is on the waveform or a marker. It stops both the easing in updateLayout
     * and setTargetOffsetClamped.
     */
    public boolean dragging;
    /**
     * Snapshots taken at touch start. Moves are computed from them, not from the previous move
     * event, so the error does not add up.
     */
    public int dragStartEndPos;
    public int dragStartStartPos;
    public int dragStartOffset;
    public float dragStartX;
    public long dragStartTime;
    public String fileExtension;
    /**
     * Fling speed set by waveformFling. updateLayout reduces it by 80 on each pass until it
     * reaches 0.
     */
    public int flingVelocity;
    public WeakActivityHandler handler;
    /**
     * Measured waveform width, refreshed on each waveformDraw. It is 0 before the first draw, and
     * half of it is used to centre markers and the playhead.
     */
    public int waveformWidth;
    /**
     * Lets updateLayout set the background and waveform layout parameters only once per inflated
     * view set; initViews and onConfigurationChanged reset it.
     */
    public boolean layoutReady;
    /**
     * Set by the step moves in markerLeft and markerRight so that waveformDraw skips easing while
     * a marker is being stepped; touch end clears it.
     */
    public boolean markerDragging;
    /**
     * Positions last written into the time fields. The value -1 forces FocusCheckTask to rewrite
     * them.
     */
    public int lastEndValue;
    public int lastStartValue;
    public View.OnClickListener startTimeBackClick = new StartTimeBackClickListener(this);
    public View.OnClickListener endTimeBackClick = new EndTimeBackClickListener(this);
    public View.OnClickListener startTimeAheadClick = new StartTimeAheadClickListener(this);
    public View.OnClickListener endTimeAheadClick = new EndTimeAheadClickListener(this);
    /**
     * Carries timerUpdater, which is separate from playbackHandler and handler; onDestroy clears
     * each of them.
     */
    public Handler uiHandler = new Handler();
    public Runnable timerUpdater = new TimerUpdateTask(this);
    /**
     * Posted on handler every 200 ms from onCreate until onDestroy.
     */
    public Runnable focusChecker = new FocusCheckTask();
    public View.OnClickListener savePreviewClick = new SavePreviewClickListener(this);
    public View.OnClickListener guideClick = new GuideClickListener(this);
    public View.OnTouchListener seekTouchListener = new SeekTouchListener(this);
    public SeekBar.OnSeekBarChangeListener seekChangeListener = new SeekBarChangeListener(this);
    public View.OnClickListener trimClick = new TrimClickListener(this);
    public View.OnClickListener middleClick = new MiddleClickListener(this);
    public View.OnClickListener playClick = new PlayClickListener(this);
    public View.OnClickListener stopClick = new StopClickListener(this);
    public View.OnClickListener previewClick = new PreviewPlayClickListener(this);
    public View.OnClickListener backClick = new BackClickListener(this);
    public View.OnClickListener zoomInClick = new ZoomInClickListener(this);
    public View.OnClickListener zoomOutClick = new ZoomOutClickListener(this);
    public View.OnClickListener rewindClick = new RewindClickListener(this);
    public View.OnClickListener fastForwardClick = new FastForwardClickListener(this);
    public TextWatcher textWatcher = new TimeTextWatcher(this);

    // Static accessors used by the editor's listener classes.

    public static ImageView getPlayButton(RingtoneEditActivity activity) {
        return activity.playButton;
    }

    public static MarkerView getStartMarker(RingtoneEditActivity activity) {
        return activity.startMarker;
    }

    public static int getScrollOffset(RingtoneEditActivity activity) {
        return activity.scrollOffset;
    }

    public static void updateZoomButtons(RingtoneEditActivity activity) {
        activity.updateZoomButtons();
    }

    public static String getOutputPath(RingtoneEditActivity activity) {
        return activity.outputPath;
    }

    public static void closeActivity(RingtoneEditActivity activity) {
        activity.closeActivity();
    }

    public static void dismissProgressDialog(RingtoneEditActivity activity) {
        activity.dismissProgressDialog();
    }

    public static Runnable getPlaybackUpdater(RingtoneEditActivity activity) {
        return activity.playbackUpdater;
    }

    public static int getUpdateDelay(RingtoneEditActivity activity) {
        return activity.updateDelay;
    }

    public static Handler getPlaybackHandler(RingtoneEditActivity activity) {
        return activity.playbackHandler;
    }

    public static WaveformView getWaveform(RingtoneEditActivity activity) {
        return activity.waveform;
    }

    public static void updatePlaybackPosition(RingtoneEditActivity activity) {
        activity.updatePlaybackPosition();
    }

    public static float getDensity(RingtoneEditActivity activity) {
        return activity.density;
    }

    public static void updateLayout(RingtoneEditActivity activity) {
        activity.updateLayout();
    }

    public static boolean isLoading(RingtoneEditActivity activity) {
        return activity.loading;
    }

    public static File getAudioFile(RingtoneEditActivity activity) {
        return activity.audioFile;
    }

    /**
     * origin and detailException are passed through unchanged; the instance method does not show
     * either of them.
     */
    public static void showErrorDialog(RingtoneEditActivity activity, CharSequence origin, CharSequence userFacingMessage, Exception detailException) {
        activity.showErrorDialog(origin, userFacingMessage, detailException);
    }

    public static void applySoundFile(RingtoneEditActivity activity) {
        activity.applySoundFile();
    }

    public static MarkerView getEndMarker(RingtoneEditActivity activity) {
        return activity.endMarker;
    }

    public static int getEndPos(RingtoneEditActivity activity) {
        return activity.endPos;
    }

    public static int getLastEndValue(RingtoneEditActivity activity) {
        return activity.lastEndValue;
    }

    public static TextView getEndText(RingtoneEditActivity activity) {
        return activity.endText;
    }

    public static void updateEndText(RingtoneEditActivity activity) {
        activity.updateEndText();
    }

    public static int getStartPos(RingtoneEditActivity activity) {
        return activity.startPos;
    }

    public static SoundFile getSoundFile(RingtoneEditActivity activity) {
        return activity.soundFile;
    }

    public static int getLastStartValue(RingtoneEditActivity activity) {
        return activity.lastStartValue;
    }

    public static TextView getStartText(RingtoneEditActivity activity) {
        return activity.startText;
    }

    public static void updateStartText(RingtoneEditActivity activity) {
        activity.updateStartText();
    }

    public static Runnable getFocusChecker(RingtoneEditActivity activity) {
        return activity.focusChecker;
    }

    public static long getLoadStartTime(RingtoneEditActivity activity) {
        return activity.loadStartTime;
    }

    public static ProgressDialog getProgressDialog(RingtoneEditActivity activity) {
        return activity.progressDialog;
    }

    public static void showSaveDialog(RingtoneEditActivity activity) {
        activity.showSaveDialog();
    }

    public static PlaybackController getPlaybackController(RingtoneEditActivity activity) {
        return activity.playbackController;
    }

    public static int getEditMode(RingtoneEditActivity activity) {
        return activity.editMode;
    }

    public static boolean isPlaying(RingtoneEditActivity activity) {
        return activity.playing;
    }

    public static WeakActivityHandler getHandler(RingtoneEditActivity activity) {
        return activity.handler;
    }

    public static int getMaxPos(RingtoneEditActivity activity) {
        return activity.maxPos;
    }

    public static void updateModeBackgrounds(RingtoneEditActivity activity) {
        activity.updateModeBackgrounds();
    }

    public static void updateSizePreview(RingtoneEditActivity activity) {
        activity.updateSizePreview();
    }

    public static void stopPlayback(RingtoneEditActivity activity) {
        activity.stopPlayback();
    }

    public static boolean isPreviewMode(RingtoneEditActivity activity) {
        return activity.previewMode;
    }

    public static void startPlayback(RingtoneEditActivity activity) {
        activity.startPlayback();
    }

    public static void onSaveComplete(RingtoneEditActivity activity, CharSequence newTitle, String outPath, File outFile, int duration) {
        activity.onSaveComplete(newTitle, outPath, outFile, duration);
    }

    /**
     * Each setter in this group stores the value and returns it, so a listener can use the call
     * where an assignment expression would go.
     */
    public static boolean setEndMarkerVisible(RingtoneEditActivity activity, boolean visible) {
        activity.endMarkerVisible = visible;
        return visible;
    }

    public static int setEditMode(RingtoneEditActivity activity, int mode) {
        activity.editMode = mode;
        return mode;
    }

    public static int setMaxPos(RingtoneEditActivity activity, int pos) {
        activity.maxPos = pos;
        return pos;
    }

    public static void setPlaybackLoop(RingtoneEditActivity activity, int status) {
        activity.setPlaybackLoop(status);
    }

    public static void playFromPosition(RingtoneEditActivity activity, int startPosition) {
        activity.playFromPosition(startPosition);
    }

    public static int setScrollOffset(RingtoneEditActivity activity, int offset) {
        activity.scrollOffset = offset;
        return offset;
    }

    public static int setTargetOffset(RingtoneEditActivity activity, int offset) {
        activity.targetOffset = offset;
        return offset;
    }

    public static int setOutputType(RingtoneEditActivity activity, int type) {
        activity.outputType = type;
        return type;
    }

    public static MediaPlayer getMediaPlayer(RingtoneEditActivity activity) {
        return activity.mediaPlayer;
    }

    public static int setStartPos(RingtoneEditActivity activity, int pos) {
        activity.startPos = pos;
        return pos;
    }

    public static boolean setPlaying(RingtoneEditActivity activity, boolean value) {
        activity.playing = value;
        return value;
    }

    public static boolean setPreviewMode(RingtoneEditActivity activity, boolean value) {
        activity.previewMode = value;
        return value;
    }

    public static boolean setLoading(RingtoneEditActivity activity, boolean value) {
        activity.loading = value;
        return value;
    }

    public static MediaPlayer setMediaPlayer(RingtoneEditActivity activity, MediaPlayer player) {
        activity.mediaPlayer = player;
        return player;
    }

    public static void playSegment(RingtoneEditActivity activity, boolean loop, int seekMax, int fromPos, int toPos) {
        activity.playSegment(loop, seekMax, fromPos, toPos);
    }

    public static boolean setStartMarkerVisible(RingtoneEditActivity activity, boolean visible) {
        activity.startMarkerVisible = visible;
        return visible;
    }

    public static int setEndPos(RingtoneEditActivity activity, int pos) {
        activity.endPos = pos;
        return pos;
    }

    public static SoundFile setSoundFile(RingtoneEditActivity activity, SoundFile file) {
        activity.soundFile = file;
        return file;
    }

    public static long setLoadStartTime(RingtoneEditActivity activity, long time) {
        activity.loadStartTime = time;
        return time;
    }

    public static void playSegmentAtMarker(RingtoneEditActivity activity, boolean loop, int seekMax, int fromPos, int toPos) {
        activity.playSegmentAtMarker(loop, seekMax, fromPos, toPos);
    }

    public static void saveCut(RingtoneEditActivity activity, CharSequence title) {
        activity.saveCut(title);
    }

    /**
     * Initializes view references and input state for the editor activity.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Requested before initViews calls setContentView, because window features can only be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        tempPath = null;
        inputUri = null;
        mediaPlayer = null;
        playing = false;
        layoutReady = false;
        // The launching intent must carry data: either a file path or the literal "record".
        inputPath = intent.getData().toString();
        soundFile = null;
        markerDragging = false;
        editMode = 0;

        // A recording request starts the system recorder with request code 1. Loading is then
        // deferred to onActivityResult, which is why loadAudioFile is skipped below for this case.
        if (inputPath.equals("record")) {
            try {
                Intent samplerIntent = new Intent(
                        MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                startActivityForResult(samplerIntent, 1);
            } catch (Exception e) {
                showAlertById(e, R.string.record_error);
            }
        }

        // Created before initViews, because updateLayout at the end of initViews can post marker
        // reveal tasks to this handler.
        handler = new WeakActivityHandler(this);
        playbackController = new PlaybackController();

        initViews();

        appContext = RingtoneEditActivity.this;
        // Starts the FocusCheckTask loop that keeps the time fields in step with the markers.
        handler.postDelayed(focusChecker, 200);

        if (!inputPath.equals("record")) {
            loadAudioFile();
        }

        // Until a waveform is initialized, formatPixelTime yields an empty string, so the size
        // preview starts blank.
        updateSizePreview();

        // The rate prompt is shown only while RatePrefs reports no rating and a count below 3.
        if (!RatePrefs.hasRated(this) && RatePrefs.getCount(this) < 3) {
            RateDialog dialog = new RateDialog(this, false);
            dialog.show();
        }

        // The interstitial is requested here so it may be loaded by the time onSaveComplete wants
        // to show it.
        if (AppConfig.adsEnabled) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_fullads_id_save_cut));
            AdRequest adRequestInter = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequestInter);
            interstitialAd.setAdListener(new AdStateListener(this));
        }
    }

    /**
     * Handles activity results for recorder and save-complete return navigation.
     *
     * @param requestCode request identifier
     * @param resultCode  activity result code
     * @param data        result payload
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 returns from a screen opened after saving and simply closes the editor.
        // Request code 1 is the recorder.
        if (requestCode == 2) {
            closeActivity();
        } else if (requestCode == 1) {
            // Without a recording there is nothing to edit, so a cancelled or empty result ends
            // the activity.
            if (resultCode != RESULT_OK) {
                finish();
                return;
            }
            if (data == null) {
                finish();
                return;
            }
            inputUri = data.getData();
            // The recording's content URI is resolved to a file path. It is stored in tempPath so
            // that onDestroy removes the file, and in inputPath so that loadAudioFile reads it.
            tempPath = getPathFromUri(inputUri);
            inputPath = tempPath;
            loadAudioFile();
        }
    }

    /**
     * Rebuilds the UI layout after a configuration change while restoring zoom state.
     *
     * @param newConfig new device configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Read before initViews, because initViews inflates a new WaveformView that starts at its
        // own zoom.
        int savedZoomLevel = waveform.getZoomLevel();
        super.onConfigurationChanged(newConfig);
        layoutReady = false;  // Force full layout recompute

        initViews();  // re-create all views

        updateZoomButtons();

        // Zoom and marker position are restored later by ZoomRestoreTask, after the new views
        // exist.
        handler.postDelayed(new ZoomRestoreTask(savedZoomLevel), 500);
    }

    /**
     * Stops playback and its repeating tasks, releases the player and removes the temporary
     * recording when the editor is destroyed.
     */
    @Override
    public void onDestroy() {
        dismissProgressDialog();
        Log.i("RingtoneMaker", "EditActivity OnDestroy");
        // All three repeating callbacks are removed so that none of them runs against a destroyed
        // activity.
        handler.removeCallbacks(focusChecker);
        uiHandler.removeCallbacks(timerUpdater);
        playbackHandler.removeCallbacks(playbackUpdater);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;

        // Only a recording sets tempPath. Its file and its media store row are both deleted, and a
        // failure shows a delete error alert.
        if (tempPath != null) {
            File tempFile = new File(tempPath);
            try {
                if (!tempFile.delete()) {
                    // Failed to delete temporary file.
                    Exception e = new Exception();
                    showAlertById(e, R.string.delete_tmp_error);
                }
                getContentResolver().delete(inputUri, null, null);
            } catch (Exception e) {
                showAlertById(e, R.string.delete_tmp_error);
            }
        }
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Toggles playback from the start marker when the space key is pressed.
     *
     * @param keyCode pressed key code
     * @param event   key event details
     * @return true when the event is handled, otherwise the superclass result
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SPACE:
                // Space acts like a waveform tap at the start marker: looping and the update task
                // are switched off, then playFromPosition starts the marked range, or stops
                // playback if it is already running.
                playbackController.setLooping(false);
                setPlaybackLoop(1);
                playFromPosition(startPos);
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Pauses native ad resources before leaving the editor.
     */
    @Override
    public void onPause() {
        if (nativeAdView != null) {
            nativeAdView.pause();
        }
        super.onPause();
    }

    /**
     * Applies the editor layout helper and restores native ad state when returning to the editor.
     */
    @Override
    public void onResume() {
        super.onResume();
        View layoutEditor = findViewById(R.id.layout_editor);
        LayoutHelper.applyBackground(this, layoutEditor);

        if (nativeAdView != null) {
            nativeAdView.resume();
        }
    }

    /**
     * Starts loading inputPath. Two threads run at once: MediaPlayerLoadThread sets mediaPlayer
     * when it is prepared, and SoundLoadThread decodes soundFile and then posts applySoundFile.
     * Until the first finishes, the play methods return early because mediaPlayer is null.
     */
    public final void loadAudioFile() {
        audioFile = new File(inputPath);
        fileExtension = getFileExtension(audioFile);
        FileMetadata metadata = new FileMetadata(this, inputPath);
        title = metadata.title; subtitle = metadata.subtitle;
        // The window title is "title - subtitle", or just the title when there is no subtitle.
        setTitle(subtitle != null && subtitle.length() > 0 ? title + " - " + subtitle : title);
        loadStartTime = System.currentTimeMillis();
        loading = true;
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.progress_dialog_loading);
        progressDialog.setCancelable(true);
        // Cancelling only clears loading. The decode is stopped through the progress listener's
        // return value.
        progressDialog.setOnCancelListener(new ProgressCancelListener());
        progressDialog.show();
        SoundFile.ProgressListener progressListener = new SoundLoadProgressListener();
        new MediaPlayerLoadThread().start();
        new SoundLoadThread(progressListener).start();
    }

    /**
     * Inflates the editor layout and binds every view and listener; onCreate and
     * onConfigurationChanged both call it. It resets maxPos and the cached text values, then
     * reattaches an already decoded soundFile so that a recreated waveform redraws without
     * decoding again.
     */
    public final void initViews() {
        setContentView(R.layout.editor);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        screenWidth = metrics.widthPixels; screenHeight = metrics.heightPixels;
        if (AppConfig.adsEnabled) {
            // Passes the screen height in dp. For example, 1920 px at density 3 gives 640 dp and
            // the ads stay visible, while 1280 px at density 3 gives about 427 dp and they are
            // hidden.
            updateAdVisibility(screenHeight / density);
        }
        markerTopOffset = (int)(10.0f * density);
        markerBottomOffset = (int)(10.0f * density);

        startText = (TextView)findViewById(R.id.starttext);
        startText.addTextChangedListener(textWatcher);
        endText = (TextView)findViewById(R.id.endtext);
        endText.addTextChangedListener(textWatcher);

        playButton = (ImageView)findViewById(R.id.play);
        playButton.setOnClickListener(playClick);

        View layoutPlay = findViewById(R.id.layout_play);
        layoutPlay.setOnClickListener(playClick);

        stopButton = (ImageView)findViewById(R.id.stop);
        stopButton.setOnClickListener(stopClick);

        previewPlayButton = (ImageView)findViewById(R.id.play_preview);
        previewPlayButton.setOnClickListener(previewClick);
        previewSizeText = (TextView) findViewById(R.id.time_size_preview);
        previewTimerText = (TextView) findViewById(R.id.timer_current_preview);
        rewindButton = (ImageView)findViewById(R.id.rew);
        rewindButton.setOnClickListener(rewindClick);
        fastForwardButton = (ImageView)findViewById(R.id.ffwd);
        fastForwardButton.setOnClickListener(fastForwardClick);
        zoomInButton = (ImageView)findViewById(R.id.zoom_in);
        zoomInButton.setOnClickListener(zoomInClick);
        zoomInButton.bringToFront();
        zoomOutButton = (ImageView)findViewById(R.id.zoom_out);
        zoomOutButton.setOnClickListener(zoomOutClick);
        zoomOutButton.bringToFront();
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(backClick);
        trimButton = (LinearLayout) findViewById(R.id.btn_trim);
        trimButton.setOnClickListener(trimClick);
        previewSeekBar = (SeekBar) findViewById(R.id.seekbar_preview);
        previewSeekBar.setOnTouchListener(seekTouchListener);
        previewSeekBar.setOnSeekBarChangeListener(seekChangeListener);
        middleButton = (LinearLayout) findViewById(R.id.btn_middle);
        middleButton.setOnClickListener(middleClick);
        guideButton = (ImageView) findViewById(R.id.btn_guide);
        guideButton.setOnClickListener(guideClick);
        savePreviewButton = (ImageView) findViewById(R.id.btn_save_preview);
        savePreviewButton.setOnClickListener(savePreviewClick);
        startTimeBack = (ImageView) findViewById(R.id.start_time_back);
        startTimeBack.setOnClickListener(startTimeBackClick);
        startTimeAhead = (ImageView) findViewById(R.id.start_time_ahead);
        startTimeAhead.setOnClickListener(startTimeAheadClick);
        endTimeBack = (ImageView) findViewById(R.id.end_time_back);
        endTimeBack.setOnClickListener(endTimeBackClick);
        endTimeAhead = (ImageView) findViewById(R.id.end_time_ahead);
        endTimeAhead.setOnClickListener(endTimeAheadClick);
        waveBackground = (ImageView) findViewById(R.id.wave_background);

        updatePlayIcons();

        waveform = (WaveformView)findViewById(R.id.waveform);
        waveform.setListener(this);

        infoText = (TextView)findViewById(R.id.info);
        infoText.setText(infoMessage);

        maxPos = 0;
        // Setting both to -1 makes FocusCheckTask refill the time fields on its next run.
        lastStartValue = -1;
        lastEndValue = -1;

        // soundFile is non-null here only when views are recreated after loading has finished.
        if (soundFile != null) {
            waveform.setSoundFile(soundFile);
            waveform.setDensity(density);
            maxPos = waveform.getMaxPos();
        }

        startMarker = (MarkerView)findViewById(R.id.startmarker);
        startMarker.setListener(this);
        startMarker.setAlpha(255.0f);
        startMarker.setFocusable(true);
        startMarker.setFocusableInTouchMode(true);
        startMarkerVisible = true;

        endMarker = (MarkerView)findViewById(R.id.endmarker);
        endMarker.setListener(this);
        endMarker.setAlpha(255.0f);
        endMarker.setFocusable(true);
        endMarker.setFocusableInTouchMode(true);
        endMarkerVisible = true;

        audioNameText = (TextView) findViewById(R.id.audio_name);
        // The song_name extra from the launching intent fills the title bar text.
        Bundle extras = getIntent().getExtras();
        String name = extras.getString("song_name");
        audioNameText.setText(name);

        updateLayout();
    }

    /**
     * Toggles whole-file playback. If it is playing, it pauses. If it is paused, it resumes where
     * it stopped. Otherwise it reloads the full file and starts at its beginning. It does nothing
     * until MediaPlayerLoadThread has set mediaPlayer.
     */
    public final synchronized void startPlayback() {
        if (playing){
            pausePlayback(true);
            return;
        }
        if (mediaPlayer == null) {
            // Not initialized yet
            return;
        }
        if(paused){
            mediaPlayer.start();
            playing = true;
            updateLayout();
            updatePlayIcons();
            setPlaybackLoop(1);
            return;
        }
        try {
            // The whole file is loaded, so positions need no offset.
            playOffsetMs = 0;

            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(audioFile.getAbsolutePath());
            mediaPlayer.prepare();

            // The seek bar spans the whole file in milliseconds.
            previewSeekBar.setMax(mediaPlayer.getDuration());
            mediaPlayer.start();
            playing = true;

            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));

            // Playback starts at the file's beginning, but playEndPos comes from the end marker.
            // updateLayout therefore stops it once the position passes the end marker, unless the
            // controller is looping.
            playEndPos = waveform.pixelsToMillisecs(endPos);
            playStartPos = waveform.pixelsToMillisecs(startPos);
            updateLayout();
            updatePlayIcons();
        } catch (Exception e) {
            showAlertById(e, R.string.play_error);
            return;
        }
    }
    /**
     * Stops playback, raises the keyboard for the name field, and opens RenameDialog. The dialog's
     * default name is the file name up to its last dot, and it is given a Message bound to a
     * RingtoneEditHandler for this activity.
     */
    public final void showSaveDialog(){
        if (playing) {
            stopPlayback();
        }
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        RenameDialog renameDialog = new RenameDialog(this, getResources(),
                audioFile.getName().substring(0,audioFile.getName().lastIndexOf(".")),
                Message.obtain(new RingtoneEditHandler(this)));
        renameDialog.show();
    }
    /**
     * Places the markers at 0 s and 15 s. applySoundFile then caps endPos at maxPos for shorter
     * files.
     */
    public final void setDefaultMarkers() {
        startPos = waveform.secondsToPixels(0.0);
        endPos = waveform.secondsToPixels(15.0);
    }

    /**
     * Runs every 100 ms through timerUpdater, whether or not anything is playing. It moves the
     * seek bar and timer only while the player is playing and the controller reports updating. The
     * controller offset is added when the player holds a slice.
     */
    public final void updatePlaybackPosition() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying() && playbackController.isUpdating()) {
                int currentPos = 0;
                if(playbackController.hasOffset()) {
                    currentPos = mediaPlayer.getCurrentPosition() + playbackController.getOffset();
                    previewSeekBar.setProgress(currentPos);
                }else{
                    currentPos = mediaPlayer.getCurrentPosition();
                    previewSeekBar.setProgress(currentPos);
                }
                // currentPos / 1000 is integer division, so only whole seconds reach the format.
                // For example, 7400 ms becomes "7.00" and is padded to "07.00", while 65000 ms
                // becomes "65.00". A comma decimal separator is turned into a colon.
                String timerStr = String.format("%.2f", Double.valueOf(currentPos / 1000));
                try {
                    timerStr = timerStr.replace(",", ":");
                }catch (NullPointerException ex){}
                if(timerStr.length()<=4){
                    timerStr = "0" + timerStr;
                }
                previewTimerText.setText(timerStr);
            }
        }
        uiHandler.postDelayed(timerUpdater, 100);
    }
    public final void closeActivity(){
        finish();
    }

    /**
     * Computes the output length in pixels for the current editMode and shows it in seconds. With
     * maxPos 1000, startPos 200 and endPos 500, mode 0 gives 300, mode 1 gives 700 and mode 2
     * gives 1300. The text is left unchanged while playing.
     */
    public final void updateSizePreview() {
        String time_size = "00:00";
        switch(editMode){
            case 1:
                int timeSizeCal = maxPos - (endPos - startPos);
                time_size = formatPixelTime(timeSizeCal);
                break;
            case 2:
                timeSizeCal = maxPos + (endPos - startPos);
                time_size = formatPixelTime(timeSizeCal);
                break;
            case 0:
                timeSizeCal = (endPos - startPos);
                time_size = formatPixelTime(timeSizeCal);
                break;
        }
        if(!playing) {
            time_size = time_size.replace(".", ":");
            previewSizeText.setText(time_size);
        }
    }

    /**
     * These helpers put a marker at the centre of the view. For example, a view 800 wide with
     * endPos 1500 gives a scroll target of 1100. The scrollTo variants also run updateLayout at
     * once; the setTarget variants only set the target.
     */
    public final void scrollToEndMarker() {
        scrollToPosition(endPos - waveformWidth / 2);
    }

    public final void setTargetToEndMarker() {
        setTargetOffsetClamped(endPos - waveformWidth / 2);
    }

    public final void scrollToStartMarker() {
        scrollToPosition(startPos - waveformWidth / 2);
    }

    public final void setTargetToStartMarker() {
        setTargetOffsetClamped(startPos - waveformWidth / 2);
    }

    /**
     * Clears both backgrounds and then highlights the middle button for mode 1; every other mode
     * highlights the trim button.
     */
    public final void updateModeBackgrounds() {
        trimButton.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        middleButton.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));

        switch(editMode){
            case 1:
                middleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_kind_editor));
                break;
            default:
                trimButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_kind_editor));
                break;
        }
    }

    /**
     * Runs after every change, and again from waveformDraw while anything is moving. It refills
     * empty time fields, advances the playhead, applies fling or easing to scrollOffset, and
     * positions the markers. Synchronized with the play and stop methods because it can call
     * stopPlayback.
     */
    public final synchronized void updateLayout() {
        if (startText.getText().toString().trim().equals("")) {
            updateStartText();
        }
        if (endText.getText().toString().trim().equals("")) {
            updateEndText();
        }
        // The playhead is converted from file milliseconds to pixels, and the view is steered to
        // keep it centred.
        if (mediaPlayer != null && playing) {
            int now = mediaPlayer.getCurrentPosition() + playOffsetMs;
            int frames = waveform.millisecsToPixels(now);
            waveform.setPlayback(frames);
            setTargetOffsetClamped(frames - waveformWidth / 2);
            if (now >= playEndPos && !playbackController.isLooping()) {
                stopPlayback();
            }
        }

        // Update the scroll position
        if (!dragging) {
            // A fling moves scrollOffset by one thirtieth of its speed each pass, and the speed
            // falls by 80 each pass. For example, 500 moves 16 pixels and leaves 420, and so on,
            // until the speed is within 80 of zero and is cleared. The scroll is clamped so that
            // the view centre stays between 0 and maxPos.
            if (flingVelocity != 0) {
                int newSpeed  = flingVelocity / 30;
                if (flingVelocity > 80) {
                    flingVelocity -= 80;
                } else if (flingVelocity < -80) {
                    flingVelocity += 80;
                } else {
                    flingVelocity = 0;
                }
                scrollOffset += newSpeed;
                if (scrollOffset + waveformWidth / 2 > maxPos) {
                    scrollOffset = maxPos - waveformWidth / 2;
                    flingVelocity = 0;
                }
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                    flingVelocity = 0;
                }
                targetOffset = scrollOffset;
            } else {
                // Without a fling, the scroll moves a tenth of the remaining distance when that
                // distance exceeds 10, otherwise 1 pixel. For example, a gap of 250 moves 25, a
                // gap of 7 moves 1, and a gap of -30 moves -3. Large moves therefore slow down as
                // they close in.
                int delta = targetOffset - scrollOffset;
                int maxStep = 10;
                if (delta > maxStep) {
                    delta = delta / maxStep;
                } else if (delta > 0) {
                    delta = 1;
                } else if (delta < -maxStep) {
                    delta = delta / maxStep;
                } else if (delta < 0) {
                    delta = -1;
                } else {
                    delta = 0;
                }
                scrollOffset += delta;
            }
        }
        waveform.setParameters(startPos, endPos, scrollOffset);
        waveform.invalidate();

        // Check left margin of start marker
        int startX = startPos - scrollOffset - startMarker.getWidth()/2;
        if ((startX + startMarker.getWidth()) < 0) {
            if (startMarkerVisible) {
                startMarker.setAlpha(0.0f);
                startMarkerVisible = false;
            }
            startX = 0;
        } else {
            if (!startMarkerVisible) {
                // The reveal is posted rather than done inline. The flag changes only when the
                // task runs, so repeated layout passes before then can post more than one reveal.
                handler.postDelayed(new StartMarkerRevealTask(), 0);
            }
        }

        // Check right margin of end marker
        int endX = endPos - scrollOffset - endMarker.getWidth()/2;
        if ((endX + endMarker.getWidth()) < 0) {
            if (endMarkerVisible) {
                endMarker.setAlpha(0.0f);
                endMarkerVisible = false;
            }
            endX = 0;
        } else {
            if (!endMarkerVisible) {
                handler.postDelayed(new EndMarkerRevealTask(), 0);
            }
        }
        // The background and waveform placement does not depend on scroll, so it is set only once
        // for each inflated layout.
        if(!layoutReady){

            waveBackground.setLayoutParams(
                    new AbsoluteLayout.LayoutParams(
                            screenWidth,
                            AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                            0,
                            0));

            waveform.setLayoutParams(
                    new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                            AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                            0, 0));

            layoutReady = true;
        }
        startMarker.setLayoutParams(
                new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        startX,
                        markerTopOffset));

        // The end marker sits along the bottom of the waveform and the start marker along its top.
        endMarker.setLayoutParams(
                new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        endX,
                        waveform.getMeasuredHeight() - endMarker.getHeight() - markerBottomOffset));
    }

    /**
     * Shows endPos in seconds and records it, so FocusCheckTask does not rewrite a field that is
     * already current.
     */
    public final void updateEndText() {
        endText.setText(formatPixelTime(endPos));
        lastEndValue = endPos;
    }

    public final void updateStartText() {
        startText.setText(formatPixelTime(startPos));
        lastStartValue = startPos;
    }

    /**
     * While playing, only the active player's button shows pause. When stopped, both buttons go
     * back to play.
     */
    public final void updatePlayIcons() {
        if (playing) {
            if(previewMode) {
                previewPlayButton.setImageResource(R.drawable.ic_pause_preview);
            }
            else{
                playButton.setImageResource(R.drawable.btn_pause_cut_file);
            }
        } else {
            previewPlayButton.setImageResource(R.drawable.ic_play_preview);
            playButton.setImageResource(R.drawable.btn_play_cut_file);
        }
    }

    public final void updateZoomButtons() {
        zoomInButton.setEnabled(waveform.canZoomIn());
        zoomOutButton.setEnabled(waveform.canZoomOut());
    }

    /**
     * Runs on the UI thread after decoding. It attaches the SoundFile, takes maxPos from the
     * waveform, clears all scroll and drag state, sets the default 0–15 s markers (capped at
     * maxPos), fills the info line and redraws.
     */
    public final void applySoundFile() {
        waveform.setSoundFile(soundFile);
        waveform.setDensity(density);
        maxPos = waveform.getMaxPos();
        lastStartValue = -1;
        lastEndValue = -1;
        dragging = false;
        scrollOffset = 0;
        targetOffset = 0;
        flingVelocity = 0;
        setDefaultMarkers();
        if (endPos > maxPos) {
            endPos = maxPos;
        }
        infoMessage = soundFile.getFileType() + ", " +
                soundFile.getSampleRate() + " Hz, " +
                soundFile.getBitrate() + " kbps, " +
                formatPixelTime(maxPos) + " " + getResources().getString(R.string.time_seconds);
        infoText.setText(infoMessage);
        updateLayout();
    }

    /**
     * Pauses rather than stops, so the player stays prepared for the next start. It then resets
     * the seek bar, timer, controller and playhead, and setPlaybackLoop(1) cancels the pending
     * playbackUpdater.
     */
    public final synchronized void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        previewSeekBar.setProgress(0);
        previewTimerText.setText("00:00");
        playbackController.setOffset(0);
        playbackController.setActive(false);
        playbackController.setLooping(false);
        waveform.setPlayback(-1);
        playing = false;
        paused = false;
        updatePlayIcons();
        updateLayout();
        setPlaybackLoop(1);
    }

    /**
     * Records where the drag began. The scroll offset, touch x and time are the base for later
     * moves and for waveformTap's 300 ms test, and any fling is cancelled.
     */
    @Override
    public void waveformTouchStart(float x) {
        dragging = true;
        dragStartX = x;
        dragStartOffset = scrollOffset;
        flingVelocity = 0;
        dragStartTime = System.currentTimeMillis();
    }

    @Override
    public void waveformTouchMove(float x) {
        // The scroll is the starting offset plus how far the finger moved left. For example,
        // offset 300 with the finger moving from x 400 to x 350 gives 350, clamped to 0..maxPos.
        scrollOffset = clampOffset((int)(dragStartOffset + (dragStartX - x)));
        updateLayout();
    }

    /**
     * dragging is left as it is here; waveformFling and waveformTap are the methods in this class
     * that clear it.
     */
    @Override
    public void waveformTouchEnd() {
        markerDragging = false;
        updateLayout();
    }

    @Override
    public void waveformFling(float x) {
        dragging = false;
        targetOffset = scrollOffset;
        // The velocity is negated, because a finger moving left scrolls the waveform right.
        flingVelocity = (int)(-x);
        updateLayout();
    }

    /**
     * Each draw measures the width and runs updateLayout again while easing, playback or a fling
     * is still going. updateLayout invalidates, which causes another draw, and the loop ends once
     * everything settles.
     */
    @Override
    public void waveformDraw() {
        waveformWidth = waveform.getMeasuredWidth();
        if (targetOffset != scrollOffset && !markerDragging) {
            updateLayout();
        } else if (playing) {
            updateLayout();
        } else if (flingVelocity != 0) {
            updateLayout();
        }
    }

    public final void scrollToPosition(int scrollPos) {
        setTargetOffsetClamped(scrollPos);
        updateLayout();
    }
    /**
     * Limits a pixel position to 0..maxPos and is used for markers and drag scrolling.
     */
    public final int clampOffset(int offset) {
        if (offset < 0) {
            offset = 0;
        } else if (offset > maxPos) {
            offset = maxPos;
        }
        return offset;
    }
    /**
     * Ignored during a drag. Otherwise the upper bound is maxPos minus half the width, so the view
     * centre never passes the end. For example, maxPos 2000 and width 800 give at most 1600. The 0
     * floor is applied last, so it wins when the file is shorter than half the view.
     */
    public final void setTargetOffsetClamped(int offset) {
        if (!dragging) {
            targetOffset = offset;
            if (targetOffset + waveformWidth / 2 > maxPos) {
                targetOffset = maxPos - waveformWidth / 2;
            }
            if (targetOffset < 0) {
                targetOffset = 0;
            }
        }
    }

    /**
     * The marker listener callbacks here that have empty bodies need no action from this editor.
     */
    @Override
    public void markerDraw() {
    }

    @Override
    public void markerTouchStart(MarkerView marker, float x) {
        dragging = true;
        dragStartX = x;
        dragStartStartPos = startPos;
        dragStartEndPos = endPos;
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed so that a marker drag is not covered by it or sent to the time
        // fields.
        imm.hideSoftInputFromWindow(marker.getWindowToken(), 0);
    }

    @Override
    public void markerTouchMove(MarkerView marker, float x) {
        // Dragging the start marker moves both markers by the same delta, keeping the range's
        // length until a clamp at 0 or maxPos shortens it. Dragging the end marker moves only the
        // end, which cannot go below the start.
        float delta = x - dragStartX;

        if (marker == startMarker) {
            startPos = clampOffset((int)(dragStartStartPos + delta));
            endPos = clampOffset((int)(dragStartEndPos + delta));
        } else {
            endPos = clampOffset((int)(dragStartEndPos + delta));
            if (endPos < startPos) {
                endPos = startPos;
            }
        }
        updateLayout();
    }

    @Override
    public void markerTouchEnd(MarkerView marker) {
        // Both drag flags are cleared, the view eases to centre the released marker, and a layout
        // pass is posted 100 ms later.
        markerDragging = false;
        dragging = false;
        if (marker == startMarker) {
            setTargetToStartMarker();
        } else {
            setTargetToEndMarker();
        }
        handler.postDelayed(new LayoutUpdateTask(), 100);
    }

    /**
     * A marker that gains focus is scrolled into the centre at once.
     */
    @Override
    public void markerFocus(MarkerView marker) {
        dragging = false;
        if (marker == startMarker) {
            scrollToStartMarker();
        } else {
            scrollToEndMarker();
        }
    }
    /**
     * Builds a free output path in the cut directory. It tries the sanitized title plus the
     * extension, then title_1 up to title_99, and returns the first path that cannot be opened for
     * reading. It returns null for a blank title or when all 100 names exist.
     */
    public final String makeUniqueFilePath(CharSequence newTitle, String extension) {
        String cutFileDir = RingtoneEditActivity.getCutFileDirectory(this);

        File directory = new File(cutFileDir);
        directory.mkdirs();
        String sanitizedTitle = AppConfig.sanitizeName(newTitle.toString());
        if (AppConfig.isBlank(sanitizedTitle)) {
            return null;
        }

        for (int i = 0; i < 100; i++) {
            String candidatePath;
            if (i > 0) {
                candidatePath = cutFileDir + "/" + sanitizedTitle + "_" + i + extension;
            } else {
                candidatePath = cutFileDir + "/" + sanitizedTitle + extension;
            }
            try {
                // Opening succeeds only if the file already exists
                new RandomAccessFile(new File(candidatePath), "r").close();
            } catch (Exception exception) {
                return candidatePath;
            }
        }
        return null;
    }
    /**
     * A non-null exception selects the failure title and sets RESULT_CANCELED; null selects the
     * success title. The dialog cannot be dismissed except through its OK button.
     */
    public final void showAlert(Exception e, CharSequence message) {
        CharSequence title;
        if (e != null) {
            title = getResources().getText(R.string.alert_title_failure);
            setResult(RESULT_CANCELED, new Intent());
        } else {
            title = getResources().getText(R.string.alert_title_success);
        }

        new AlertDialog.Builder(RingtoneEditActivity.this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(
                        R.string.ok,
                        new DialogOkListener(this))
                .setCancelable(false)
                .show();
    }
    public final void showAlertById(Exception e, int messageResourceId) {
        showAlert(e, getResources().getText(messageResourceId));
    }


    /**
     * Turns the marker pixels into SoundFile frames for the current editMode and writes them on
     * SaveCutThread behind a spinner that cannot be cancelled. Without a free file name it shows
     * an alert and writes nothing.
     */
    public final void saveCut(CharSequence title) {
        String outPath = makeUniqueFilePath(title, fileExtension);
        if (outPath == null) {
            Exception e = new Exception();
            showAlertById(e, R.string.no_unique_filename);
            return;
        }
        outputPath = outPath;

        double startTime = waveform.pixelsToSeconds(startPos);
        double endTime = waveform.pixelsToSeconds(endPos);
        // When startPos is past endPos, the start is pulled back to the end, which leaves an empty
        // range.
        if (startTime > endTime) {
            startTime = endTime;
        }
        double originalDuration;
        int startFrame, endFrame;
        int startFrame2;
        int endFrame2;
        int durationInt;
        // For a 60 s file with markers at 10 s and 25 s: mode 1 writes 0–10 and 25–60 for 45 s;
        // mode 2 writes 0–25 and 10–60 for 75 s; mode 0 writes 10–25 for 15 s. Modes 1 and 2
        // truncate the duration, while mode 0 rounds it by adding 0.5.
        switch(editMode){
            case 1:
                originalDuration = waveform.pixelsToSeconds(maxPos); // endtime of all file
                startFrame = waveform.secondsToFrames(0.0);
                endFrame = waveform.secondsToFrames(startTime);
                startFrame2 = waveform.secondsToFrames(endTime);
                endFrame2 = waveform.secondsToFrames(originalDuration);
                durationInt = (int) (originalDuration - (endTime - startTime));
                break;
            case 2:
                originalDuration = waveform.pixelsToSeconds(maxPos);
                startFrame = waveform.secondsToFrames(0.0);
                endFrame = waveform.secondsToFrames(endTime);
                startFrame2 = waveform.secondsToFrames(startTime);
                endFrame2 = waveform.secondsToFrames(originalDuration);
                durationInt = (int) (originalDuration + (endTime - startTime));
                break;
            case 0:
                startFrame = waveform.secondsToFrames(startTime);
                endFrame = waveform.secondsToFrames(endTime);
                durationInt = (int) (endTime - startTime + 0.5);
                startFrame2 = 0;
                endFrame2 = 0;
                break;
            default:
                startFrame = 0;
                endFrame = 0;
                startFrame2 = 0;
                endFrame2 = 0;
                durationInt = 0;
                break;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(R.string.progress_dialog_saving);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Thread saver = new SaveCutThread(editMode, outPath, startFrame, endFrame,
                startFrame2, endFrame2, title, durationInt);
        saver.start();
    }

    /**
     * Messages from the background threads can arrive after the activity is gone, so a destroyed
     * activity skips the dismissal.
     */
    public final void dismissProgressDialog() {
        if (isDestroyed()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void onSaveComplete(CharSequence newTitle, String outPath, File outFile, int duration) {
        // An output of 512 bytes or less is treated as a failed cut, deleted, and reported without
        // closing the editor.
        if (outFile.length() <= 512) {
            outFile.delete();
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert_title_failure)
                    .setMessage(R.string.too_small_error)
                    .setPositiveButton(R.string.ok, null)
                    .setCancelable(false)
                    .show();
            return;
        }
        long fileSize = outFile.length();

        String artist = getIntent().getExtras().getString("artist_name");
        long albumId = getIntent().getExtras().getLong("album_id");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, outPath);
        values.put(MediaStore.MediaColumns.TITLE, newTitle.toString());
        values.put(MediaStore.MediaColumns.SIZE, fileSize);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
        values.put(MediaStore.Audio.AudioColumns.ALBUM_ID, albumId);
        // The duration is kept in whole seconds and is converted to milliseconds here.
        values.put(MediaStore.Audio.AudioColumns.DURATION, duration * 1000);
        // Exactly one of these four flags is true for an outputType from 0 to 3, and none is true
        // for any other value.
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, outputType == 3);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, outputType == 2);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, outputType == 1);
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, outputType == 0);

        Uri newUri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(outPath), values);
        if (newUri != null) {
            // The row is written again by its _data path only when the insert returned a URI.
            getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "_data=?", new String[]{outPath});
        }
        setResult(RESULT_OK, (new Intent()).setData(newUri));
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        // The count of successful saves is kept in this activity's private preferences.
        int count = sp.getInt("success_count", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("success_count", count + 1);
        editor.commit();
        if (AppConfig.adsEnabled) {
            // When the interstitial is loaded it is shown, and this branch neither broadcasts nor
            // closes the editor. Otherwise the result is replaced with a "result" extra holding
            // outputPath, a success toast is shown, and the editor finishes.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                sendBroadcast(new Intent("com.music.mp3player.musicplayer.CUT_FILE"));
                Intent returnIntent = new Intent();
                returnIntent.putExtra("result",outputPath);
                setResult(RESULT_OK,returnIntent);
                Toast.makeText(this, R.string.save_success_message, Toast.LENGTH_SHORT).show();
                closeActivity();
            }
        } else {
            sendBroadcast(new Intent("com.music.mp3player.musicplayer.CUT_FILE"));
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", outputPath);
            setResult(RESULT_OK, returnIntent);
            Toast.makeText(this, R.string.save_success_message, Toast.LENGTH_SHORT).show();
            closeActivity();
        }
    }
    /**
     * Ads are shown for screens taller than 479 dp and hidden otherwise.
     */
    public final void updateAdVisibility(float heightDp) {
        LinearLayout layoutAds = (LinearLayout) findViewById(R.id.layout_ads);
        layoutAds.setVisibility(View.VISIBLE);
        if (heightDp <= 479) {
            layoutAds.setVisibility(View.GONE);
        }
    }
    /**
     * Status 1 cancels the pending playbackUpdater and shows the play button. Any other value
     * schedules the updater once, after updateDelay.
     */
    public final void setPlaybackLoop(int status) {
        if (status == 1) {
            playbackHandler.removeCallbacks(playbackUpdater);
            playButton.setVisibility(View.VISIBLE);
        } else {
            playbackHandler.postDelayed(playbackUpdater, updateDelay);
        }
    }

    /**
     * Keeps the player's data source and position so that startPlayback can resume, and schedules
     * playbackUpdater through setPlaybackLoop(0).
     */
    public final synchronized void pausePlayback(boolean fromToggle) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        paused = true;
        playing = false;
        setPlaybackLoop(0);
    }

    /**
     * Toggles playback of the range that contains the given waveform position.
     */
    public final synchronized void playFromPosition(int startPosition) {
        // Toggles playback: a second call stops it.
        if (playing) {
            stopPlayback();
            return;
        }
        if (mediaPlayer == null) {
            return;
        }
        try {
            playStartPos = waveform.pixelsToMillisecs(startPosition);
            // Where the play ends depends on where it starts. A start before the start marker
            // plays up to the start marker, a start after the end marker plays to the file's end,
            // and a start inside plays to the end marker.
            if (startPosition < startPos) {
                playEndPos = waveform.pixelsToMillisecs(startPos);
            } else if (startPosition > endPos) {
                playEndPos = waveform.pixelsToMillisecs(maxPos);
            } else {
                playEndPos = waveform.pixelsToMillisecs(endPos);
            }
            playOffsetMs = 0;
            // Milliseconds become seconds, then frames, then byte offsets. A negative offset means
            // the frame cannot be sought; the player then keeps its current data source and seeks
            // to playStartPos in it.
            int startFrame = waveform.secondsToFrames(playStartPos * 0.001);
            int endFrame = waveform.secondsToFrames(playEndPos * 0.001);
            int startByte = soundFile.getSeekableFrameOffset(startFrame);
            int endByte = soundFile.getSeekableFrameOffset(endFrame);
            if (startByte >= 0 && endByte >= 0) {
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    FileInputStream sliceStream = new FileInputStream(audioFile.getAbsolutePath());
                    // Only the bytes of the range are handed to the player, so its position 0 is
                    // playStartPos. Setting playOffsetMs to playStartPos maps its positions back
                    // to file time.
                    mediaPlayer.setDataSource(sliceStream.getFD(), startByte, endByte - startByte);
                    sliceStream.close();
                    mediaPlayer.prepare();
                    playOffsetMs = playStartPos;
                    if (previewMode) {
                        playbackController.setLooping(true);
                    }
                    previewSeekBar.setMax(mediaPlayer.getDuration());
                    updatePlaybackPosition();
                } catch (Exception e) {
                    System.out.println("Exception trying to play file subset");
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                    mediaPlayer.prepare();
                    playOffsetMs = 0;
                    previewSeekBar.setMax(mediaPlayer.getDuration());
                    updatePlaybackPosition();
                }
            }
            playing = true;
            // A zero offset means the whole file is loaded, so the player must seek to the start;
            // a slice already begins there.
            if (playOffsetMs == 0) {
                mediaPlayer.seekTo(playStartPos);
            }
            mediaPlayer.start();
            // The completion listener is set after start, and it replaces whatever listener the
            // player held.
            mediaPlayer.setOnCompletionListener(new SeekCompletionListener(this));
            updateLayout();
            updatePlayIcons();
        } catch (Exception e) {
            showAlertById(e, R.string.play_error);
        }
    }

    /**
     * Plays the range between two waveform positions with a fresh media player;
     * an empty selection falls back to the whole file.
     */
    public final synchronized void playSegment(boolean loop, int seekMax, int fromPos, int toPos) {
        // Unlike playFromPosition, this releases the old player and builds a new one, with looping
        // off, for each segment. The seek bar maximum changes only when seekMax is positive.
        if (playing) {
            stopPlayback();
            return;
        }
        if (mediaPlayer == null) {
            return;
        }
        try {
            // A looping request with an empty selection falls back to one pass over the whole
            // file.
            if (loop && endPos == startPos) {
                playing = false;
                playSegment(false, seekMax, 0, maxPos);
                return;
            }
            playStartPos = waveform.pixelsToMillisecs(fromPos);
            playEndPos = waveform.pixelsToMillisecs(toPos);
            playOffsetMs = 0;
            int startFrame = waveform.secondsToFrames(playStartPos * 0.001);
            int endFrame = waveform.secondsToFrames(playEndPos * 0.001);
            int startByte = soundFile.getSeekableFrameOffset(startFrame);
            int endByte = soundFile.getSeekableFrameOffset(endFrame);
            if (startByte >= 0 && endByte >= 0) {
                try {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setLooping(false);
                    FileInputStream sliceStream = new FileInputStream(audioFile.getAbsolutePath());
                    mediaPlayer.setDataSource(sliceStream.getFD(), startByte, endByte - startByte);
                    sliceStream.close();
                    mediaPlayer.prepare();
                    if (previewMode) {
                        playbackController.setLooping(true);
                    }
                    playOffsetMs = playStartPos;
                    if (seekMax > 0) {
                        previewSeekBar.setMax(seekMax);
                    }
                    updatePlaybackPosition();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Exception trying to play file subset");
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                    mediaPlayer.prepare();
                    playOffsetMs = 0;
                }
            }
            playing = true;
            if (playOffsetMs == 0) {
                mediaPlayer.seekTo(playStartPos);
            }
            mediaPlayer.start();
            // The loop flag goes to the completion listener, which decides what happens when the
            // segment ends.
            mediaPlayer.setOnCompletionListener(new SegmentLoopCompletionListener(this, loop));
            updateLayout();
            updatePlayIcons();
        } catch (Exception e) {
            showAlertById(e, R.string.play_error);
        }
    }

    /**
     * Plays the range between two waveform positions with a fresh media player;
     * starting at the start marker falls back to the part after the end marker.
     */
    public final synchronized void playSegmentAtMarker(boolean loop, int seekMax, int fromPos, int toPos) {
        // Shares playSegment's steps. Its fallback differs: a looping request that starts at the
        // start marker plays once from the end marker to the file's end.
        if (playing) {
            stopPlayback();
            return;
        }
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (loop && fromPos == startPos) {
                playing = false;
                playSegmentAtMarker(false, seekMax, endPos, maxPos);
                return;
            }
            playStartPos = waveform.pixelsToMillisecs(fromPos);
            playEndPos = waveform.pixelsToMillisecs(toPos);
            playOffsetMs = 0;
            int startFrame = waveform.secondsToFrames(playStartPos * 0.001);
            int endFrame = waveform.secondsToFrames(playEndPos * 0.001);
            int startByte = soundFile.getSeekableFrameOffset(startFrame);
            int endByte = soundFile.getSeekableFrameOffset(endFrame);
            if (startByte >= 0 && endByte >= 0) {
                try {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    FileInputStream sliceStream = new FileInputStream(audioFile.getAbsolutePath());
                    mediaPlayer.setDataSource(sliceStream.getFD(), startByte, endByte - startByte);
                    sliceStream.close();
                    mediaPlayer.prepare();
                    if (previewMode) {
                        playbackController.setLooping(true);
                    }
                    playOffsetMs = playStartPos;
                    if (seekMax > 0) {
                        previewSeekBar.setMax(seekMax);
                    }
                    updatePlaybackPosition();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Exception trying to play file subset");
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                    mediaPlayer.prepare();
                    playOffsetMs = 0;
                }
            }
            playing = true;
            if (playOffsetMs == 0) {
                mediaPlayer.seekTo(playStartPos);
            }
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new SegmentCompletionListener(this, loop));
            updateLayout();
            updatePlayIcons();
        } catch (Exception e) {
            showAlertById(e, R.string.play_error);
        }
    }

    /**
     * Converts a waveform pixel to a seconds string. It returns an empty string while the waveform
     * is missing or not initialized.
     */
    public final String formatPixelTime(int pixels) {
        if (waveform != null && waveform.isInitialized()) {
            return formatTime(waveform.pixelsToSeconds(pixels));
        }
        return "";
    }

    /**
     * Formats seconds as "s.hh" with two rounded fractional digits.
     */
    public final String formatTime(double seconds) {
        // For example, 12.996 s gives 12 whole seconds and a rounded 100 hundredths, which carries
        // into 13 seconds and 0 hundredths, shown as "13.00". 3.05 s rounds to 5 hundredths and is
        // padded to "3.05".
        int wholeSeconds = (int) seconds;
        int hundredths = (int) ((seconds - wholeSeconds) * 100.0 + 0.5);
        if (hundredths >= 100) {
            wholeSeconds++;
            hundredths -= 100;
            if (hundredths < 10) {
                hundredths *= 10;
            }
        }
        if (hundredths < 10) {
            return wholeSeconds + ".0" + hundredths;
        }
        return wholeSeconds + "." + hundredths;
    }

    /**
     * Returns the name from its last dot, so "song.mp3" gives ".mp3". A missing file or a name
     * without a dot gives ".null".
     */
    public final String getFileExtension(File file) {
        if (file.exists() && file.getName() != null && file.getName().contains(".")) {
            return file.getName().substring(file.getName().lastIndexOf("."));
        }
        return ".null";
    }

    /**
     * Reads the _data column of the first row for the URI, and returns null when the query finds
     * no rows.
     */
    public final String getPathFromUri(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, "", null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        cursor.close();
        return path;
    }

    /**
     * The output folder comes from the location_cut_file preference. Its default is the external
     * storage root plus the folder name from resources.
     */
    public static String getCutFileDirectory(Context context) {
        String storageRoot = Environment.getExternalStorageDirectory().toString();
        String folderName = context.getResources().getString(R.string.file_path);
        return context.getSharedPreferences("cutfile_preference", Context.MODE_PRIVATE)
                .getString("location_cut_file", storageRoot + "/" + folderName);
    }

    /**
     * A short tap on the waveform seeks within the playing range or starts playback at the tap.
     */
    @Override
    public void waveformTap() {
        dragging = false;
        targetOffset = scrollOffset;
        // Only a touch released within 300 ms of waveformTouchStart counts as a tap; longer
        // presses are ignored here.
        if (System.currentTimeMillis() - dragStartTime >= 300) {
            return;
        }
        if (playing) {
            // The tap x plus the scroll gives a file position. Inside the playing range the player
            // seeks relative to its slice. For example, with a slice from 10000 ms, a tap at 12500
            // ms seeks to 2500. A tap outside the range stops playback.
            int seekMs = waveform.pixelsToMillisecs((int) (dragStartX + scrollOffset));
            if (seekMs >= playStartPos && seekMs < playEndPos) {
                mediaPlayer.seekTo(seekMs - playOffsetMs);
                return;
            }
            stopPlayback();
            return;
        }
        playbackController.setLooping(false);
        setPlaybackLoop(1);
        playFromPosition((int) (dragStartX + scrollOffset));
    }

    @Override
    public void markerLeft(MarkerView marker, int velocity) {
        // Steps a marker left by velocity pixels. The start marker moves both markers, and the end
        // moves by the shift actually applied: startPos 5 with velocity 10 moves the start to 0
        // and the end by 5. When both markers meet, the end marker moves both together; otherwise
        // it moves the end alone, down to 0.
        markerDragging = true;
        if (marker == startMarker) {
            int savedStart = startPos;
            startPos = clampOffset(savedStart - velocity);
            endPos = clampOffset(endPos - (savedStart - startPos));
            scrollToStartMarker();
        }
        if (marker == endMarker) {
            if (endPos == startPos) {
                startPos = clampOffset(startPos - velocity);
                endPos = startPos;
            } else {
                endPos = clampOffset(endPos - velocity);
            }
            scrollToEndMarker();
        }
        updateLayout();
    }

    @Override
    public void markerRight(MarkerView marker, int velocity) {
        // Steps a marker right by velocity pixels, capped at maxPos. The start marker carries the
        // end by the same applied shift, and the end is then capped again.
        markerDragging = true;
        if (marker == startMarker) {
            int savedStart = startPos;
            startPos = savedStart + velocity;
            if (startPos > maxPos) {
                startPos = maxPos;
            }
            endPos += startPos - savedStart;
            if (endPos > maxPos) {
                endPos = maxPos;
            }
            scrollToStartMarker();
        }
        if (marker == endMarker) {
            endPos += velocity;
            if (endPos > maxPos) {
                endPos = maxPos;
            }
            scrollToEndMarker();
        }
        updateLayout();
    }

    @Override
    public void markerEnter(MarkerView marker) {
    }

    /**
     * Clears the loading flag when the loading dialog is cancelled.
     */
    class ProgressCancelListener implements DialogInterface.OnCancelListener {
        /**
         * Cancelling the loading dialog only clears loading; the decode sees this through
         * SoundLoadProgressListener.
         */
        public ProgressCancelListener() {
        }
        @Override
        public void onCancel(DialogInterface dialog) {
            loading = false;
        }
    }

    /**
     * Reports sound file loading progress to the loading dialog.
     */
    class SoundLoadProgressListener implements SoundFile.ProgressListener {
        public SoundLoadProgressListener() {
        }
        @Override
        public boolean reportProgress(double fractionComplete) {
            long now = System.currentTimeMillis();
            // The dialog is updated at most every 100 ms. The fraction is scaled by the dialog's
            // maximum, so 0.42 of 100 shows 42. Returning loading lets a cancel stop the decode.
            if (now - loadStartTime > 100) {
                progressDialog.setProgress(
                        (int)(progressDialog.getMax() * fractionComplete));
                loadStartTime = now;
            }
            return loading;
        }
    }
    /**
     * Decodes the sound file on a background thread.
     */
    class SoundLoadThread extends Thread {
        /**
         * The listener is passed to SoundFile.create so that the decode can report progress and be
         * cancelled.
         */
        public final SoundFile.ProgressListener progressListener;

        public SoundLoadThread(SoundFile.ProgressListener progressListener) {
            this.progressListener = progressListener;
        }

        @Override
        public void run() {
            try {
                soundFile = SoundFile.create(audioFile.getAbsolutePath(), progressListener);

                // Every outcome first sends message 0, which makes the handler dismiss the
                // progress dialog. UI work is then posted to the main thread, never done on this
                // thread.
                if (soundFile == null) {
                    handler.sendEmptyMessage(0);
                    // A failed decode is reported by file name. For example, "clip.xyz" gives a
                    // bad-extension message ending in "xyz", and a name without a dot gives the
                    // no-extension message.
                    String[] components = audioFile.getName().toLowerCase(Locale.getDefault()).split("\\.");
                    String errorMessage;
                    if (components.length < 2) {
                        errorMessage = getResources().getString(
                                R.string.no_extension_error);
                    } else {
                        errorMessage = getResources().getString(
                                R.string.bad_extension_error) +
                                " " + components[components.length - 1];
                    }
                    handler.post(new UnsupportedExtensionTask(errorMessage));
                    return;
                }
                handler.sendEmptyMessage(0);
                // A load cancelled while decoding finishes the activity instead of applying the
                // file.
                if (loading) {
                    handler.post(new ApplySoundFileTask());
                } else {
                    finish();
                }
            } catch (final Exception e) {
                handler.sendEmptyMessage(0);
                handler.post(new ReadErrorTask(e));
            }
        }
        class UnsupportedExtensionTask implements Runnable {
            public final String message;

            public UnsupportedExtensionTask(String message) {
                this.message = message;
            }

            @Override
            public void run() {
                showErrorDialog("UnsupportedExtension", this.message, new Exception());
            }
        }
        class ApplySoundFileTask implements Runnable {
            public ApplySoundFileTask() { }

            @Override
            public void run() {
                applySoundFile();
            }
        }
        class ReadErrorTask implements Runnable {
            public final Exception error;

            public ReadErrorTask(Exception e) {
                this.error = e;
            }

            @Override
            public void run() {
                showErrorDialog("ReadError", getResources().getText(R.string.read_error), this.error);
            }
        }
    }

    /**
     * Shows an error dialog whose OK closes the editor.
     * @param origin where the error arose; it isn't shown
     * @param userFacingMessage message shown to the user
     * @param detailException optional exception detail
     */
    public final void showErrorDialog(CharSequence origin, CharSequence userFacingMessage, Exception detailException) {
        // The dialog cannot be cancelled, and its OK is handled by ErrorDialogOkListener.
        new AlertDialog.Builder(this).setTitle(R.string.alert_title_failure)
            .setMessage(userFacingMessage)
            .setPositiveButton(R.string.ok, new ErrorDialogOkListener(this))
            .setCancelable(false)
            .show();
    }

    /**
     * Media player load thread
     */
    class MediaPlayerLoadThread extends Thread {

        @Override
        public void run() {
            System.out.println("Seek test done, creating media player.");
            // mediaPlayer is assigned only after prepare succeeds, so other code sees either null
            // or a prepared player. Only an IOException is caught and reported.
            try {
                MediaPlayer player = new MediaPlayer();
                player.setDataSource(audioFile.getAbsolutePath());
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.prepare();
                mediaPlayer = player;
            } catch (final java.io.IOException ex) {
                handler.post(new MediaPlayerErrorTask(ex));
            }
        }
        class MediaPlayerErrorTask implements Runnable {
            public final IOException error;

            public MediaPlayerErrorTask(IOException e) {
                this.error = e;
            }

            @Override
            public void run() {
                showErrorDialog("ReadError", getResources().getText(R.string.read_error), this.error);
            }
        }
    }

    /**
     * Dismisses the progress dialog on any message while the activity is still alive.
     */
    private static class WeakActivityHandler extends Handler {
        /**
         * Held through a weak reference so that pending messages do not keep a finished activity
         * alive. Runnables posted to this handler run as they are; only messages such as
         * sendEmptyMessage(0) reach handleMessage.
         */
        public final WeakReference<RingtoneEditActivity> activityRef;

        public WeakActivityHandler(RingtoneEditActivity activity) {
            this.activityRef = new WeakReference<RingtoneEditActivity>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            RingtoneEditActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.dismissProgressDialog();
            }
        }
    }

    /**
     * Shows the end marker again.
     */
    class EndMarkerRevealTask implements Runnable {
        public EndMarkerRevealTask() { }

        @Override
        public void run() {
            endMarkerVisible = true;
            endMarker.setAlpha(255.0f);
        }
    }
    /**
     * Refreshes the time fields that are not being edited and reschedules itself.
     */
    class FocusCheckTask implements Runnable {
        public FocusCheckTask() { }

        @Override
        public void run() {
            // A field that has focus is skipped so that text being typed is not overwritten. A
            // field is refreshed only when its marker moved since it was last written.
            if (endPos != lastEndValue) {
                if (!endText.hasFocus()) {
                    updateEndText();
                }
            }
            if (startPos != lastStartValue) {
                if (!startText.hasFocus()) {
                    updateStartText();
                }
            }
            // Reschedules itself, so the check runs every 200 ms until onDestroy removes it.
            handler.postDelayed(focusChecker, 200);
        }
    }

    /**
     * Shows the start marker again.
     */
    class StartMarkerRevealTask implements Runnable {
        public StartMarkerRevealTask() { }

        @Override
        public void run() {
            startMarkerVisible = true;
            startMarker.setAlpha(255.0f);
        }
    }

    /**
     * Layout updates
     */
    class LayoutUpdateTask implements Runnable {
        public LayoutUpdateTask() { }

        @Override
        public void run() {
            updateLayout();
        }
    }

    /**
     * Restores the zoom level after the views were recreated.
     */
    class ZoomRestoreTask implements Runnable {
        public final int zoomLevel;

        public ZoomRestoreTask(int zoomLevel) {
            this.zoomLevel = zoomLevel;
        }

        @Override
        public void run() {
            // Focusing the start marker and treating it as released eases the new view back to
            // centre on it before the saved zoom and density are applied.
            startMarker.requestFocus();
            markerTouchEnd(startMarker);
            waveform.setZoomLevel(zoomLevel);
            waveform.setDensity(density);
            updateLayout();
        }
    }

    /**
     * Writes the selected audio ranges to the output file on a background thread.
     */
    class SaveCutThread extends Thread {
        /**
         * cutMode and the frame bounds are copied from saveCut. secondStart and secondEnd hold the
         * second frame range, which only modes 1 and 2 use.
         */
        public final int cutMode;
        public final int startOffset;
        public final int endOffset;
        public final int durationSeconds;
        public final CharSequence title;
        public final String outputPath;
        public final int secondStart;
        public final int secondEnd;
        public SaveCutThread(int editMode, String outPath, int startFrame,
                             int endFrame, int startFrame2, int endFrame2, CharSequence newTitle, int duration) {
            this.outputPath = outPath;
            this.startOffset = startFrame;
            this.endOffset = endFrame;
            this.title = newTitle;
            this.durationSeconds = duration;
            this.secondStart = startFrame2;
            this.secondEnd = endFrame2;
            this.cutMode = editMode;
        }
        @Override
        public void run() {
            File outputFile = new File(this.outputPath);
            try {
                // Each range is passed as a start frame and a frame count, which is its end minus
                // its start.
                switch(cutMode){
                    case 1:
                        soundFile.writeSegmentsForward(outputFile, startOffset,
                                endOffset - startOffset, secondStart, secondEnd - secondStart);
                        break;
                    case 2:
                        soundFile.writeSegmentsSplit(outputFile, startOffset,
                                endOffset - startOffset, secondStart, secondEnd - secondStart);
                        break;
                    case 0:
                        soundFile.writeSegment(outputFile, startOffset,
                                endOffset - startOffset);
                        break;
                }
                SoundFile.ProgressListener listener =
                        new SoundFile.ProgressListener() {
                            @Override
                            public boolean reportProgress(double frac) {
                                return true;
                            }
                        };
                // The written file is decoded again with a listener that never cancels. An
                // exception from that decode is reported like a write failure.
                SoundFile.create(outputPath, listener);
                handler.sendEmptyMessage(0);
                handler.post(new SaveCompleteTask(outputFile));
            } catch (final Exception e) {
                handler.sendEmptyMessage(0);
                CharSequence finalMessage;
                Exception finalException;
                // A full disk is recognised by its exact exception message and reported without
                // the exception. Any other error is reported as a write error with the exception
                // attached.
                if ("No space left on device".equals(e.getMessage())) {
                    finalMessage = getResources().getText(R.string.no_space_error);
                    finalException = null;
                } else {
                    finalMessage = getResources().getText(R.string.write_error);
                    finalException = e;
                }
                handler.post(new WriteErrorTask(finalMessage, finalException));
            }
        }
        class WriteErrorTask implements Runnable {
            public final CharSequence message;
            public final Exception exception;

            public WriteErrorTask(CharSequence message, Exception e) {
                this.message = message;
                this.exception = e;
            }

            @Override
            public void run() {
                showErrorDialog("WriteError", this.message, this.exception);
            }
        }
        class SaveCompleteTask implements Runnable {
            public final File outputFile;

            public SaveCompleteTask(File outputFile) {
                this.outputFile = outputFile;
            }

            @Override
            public void run() {
                // Anything thrown by onSaveComplete is printed and shown as a write error.
                try {
                    onSaveComplete(title, outputPath, outputFile, durationSeconds);
                }catch (Throwable th){
                    th.printStackTrace();
                    showErrorDialog("WriteError", getResources().getText(R.string.write_error), null);
                }
            }
        }
    }
}
