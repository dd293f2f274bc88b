/*
 * Plays a stream whose URL arrives in the "RTSP" intent extra, using a MediaPlayer view that
 * reports its progress through the Status callback. Status forwards each notify code to a
 * UI-thread Handler, which updates player_state and player_state_error, toggles the progress bar
 * and the disconnected image, and closes or reconnects the player. For VRP_NEED_SURFACE, Status
 * waits on waitOnMe until the handler calls notifyAll. A screen button switches between two aspect
 * modes, which are stored in the shared SharedSettings instance and applied again on configuration
 * changes.
 */
package icb.com.tlc.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import icb.com.tlc.R;
import icb.com.tlc.SharedSettings;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import veg.mediaplayer.sdk.MediaPlayer;

public class VideoViewMainActivity extends Activity implements MediaPlayer.MediaPlayerCallback {
    public static final String TAG = "AddChannelDialog";

    /**
     * Busy means a connect or close is under way, so stop and disconnect notices are ignored.
     * ReadyForUse lets the handler act on them.
     */
    private enum PlayerStates {
        Busy,
        ReadyForUse
    }
    ;
    /**
     * Disconnected makes hideProgressView show the disconnected image and the retry dialog. None
     * hides them.
     */
    private enum PlayerStatesError {
        None,
        Disconnected,
    };


    private ImageButton playerRotateButton;
    FrameLayout playerContainer = null;
    public MediaPlayer player = null;
    ProgressBar progress_bar;
    ImageButton pause_ImgButton, play_ImgButton;
    private ImageView picStatusDisconneted = null;


    PlayerStates player_state = PlayerStates.ReadyForUse;
    PlayerStatesError player_state_error = PlayerStatesError.None;


    /**
     * Monitor shared by Status and the handler for the surface handshake. Status waits on it and
     * the VRP_NEED_SURFACE case notifies it.
     */
    private Object waitOnMe = new Object();
    /**
     * Holds the what of the last notification sent. It starts at 0 and becomes 1 after the first
     * non-surface notification.
     */
    private int mOldMsg = 0;

    private Handler handler = new Handler() {
        String strText = "Status:";
        public void handleMessage(Message msg) {
            // msg.obj always holds the PlayerNotifyCodes value that Status put there.
            MediaPlayer.PlayerNotifyCodes status = (MediaPlayer.PlayerNotifyCodes) msg.obj;
            Log.e(TAG, "Notify: " + status);
            switch (status) {
                case CP_CONNECT_STARTING:
                    player_state = PlayerStates.Busy;
                    player_state_error = PlayerStatesError.None;
                    showProgressView();
                    break;
                case VRP_NEED_SURFACE:
                    player_state = PlayerStates.Busy;
                    synchronized (waitOnMe) {
                        // Wakes the thread blocked in Status, which is waiting inside the same
                        // monitor.
                        waitOnMe.notifyAll();
                    }
                    break;
                case PLP_PLAY_SUCCESSFUL:
                    player_state = PlayerStates.ReadyForUse;
                    player_state_error = PlayerStatesError.None;
                    hideProgressView();
                    setPlaying(true);

                    break;
                case PLP_CLOSE_STARTING:
                    player_state = PlayerStates.Busy;
                    break;
                case PLP_CLOSE_SUCCESSFUL:
                    player_state = PlayerStates.ReadyForUse;
                    hideProgressView();
                    // Asks for a garbage collection once a session has fully closed, since the
                    // player's buffers are no longer in use.
                    System.gc();
                    break;
                case PLP_CLOSE_FAILED:
                    player_state = PlayerStates.ReadyForUse;
                    hideProgressView();
                    break;
                case CP_CONNECT_FAILED:
                    player_state = PlayerStates.ReadyForUse;
                    player_state_error = PlayerStatesError.Disconnected;
                    hideProgressView();
                    break;
                case PLP_BUILD_FAILED:
                    player_state = PlayerStates.ReadyForUse;
                    player_state_error = PlayerStatesError.Disconnected;
                    hideProgressView();
                    break;

                case PLP_PLAY_FAILED:
                    player_state = PlayerStates.ReadyForUse;
                    player_state_error = PlayerStatesError.Disconnected;
                    hideProgressView();
                    break;
                case PLP_ERROR:
                    player_state = PlayerStates.ReadyForUse;
                    player_state_error = PlayerStatesError.Disconnected;
                    hideProgressView();
                    break;

                case CP_INTERRUPTED:
                    player_state = PlayerStates.ReadyForUse;
                    hideProgressView();
                    break;
                case CP_STOPPED:
                case VDP_STOPPED:
                case VRP_STOPPED:
                case ADP_STOPPED:
                case ARP_STOPPED:
                    // Closes only when no connect or close is in progress. The state is set to
                    // Busy around Close, then back to ReadyForUse.
                    if (player_state != PlayerStates.Busy) {
                        player_state = PlayerStates.Busy;
                        Log.e("AddChannelDialog", "AUDIO_RENDERER_PROVIDER_STOPPED_THREAD Close.");
                        player.Close();
                        player_state = PlayerStates.ReadyForUse;
                    }
                    break;
                case CP_ERROR_DISCONNECTED:
                    // Closes the player and reconnects to the same newURL. playerConnect closes it
                    // again and resets the state before opening.
                    if (player_state != PlayerStates.Busy) {
                        player_state = PlayerStates.Busy;
                        Log.e("AddChannelDialog", "CONTENT_PROVIDER_ERROR_DISCONNECTED Close.");
                        player.Close();
                        Log.e("AddChannelDialog", "Reconnecting: " + player.getConfig().getDataReceiveTimeout());
                        playerConnect(newURL);
                    }
                    break;
                default:
                    // Any notify code not listed here marks the player busy until a later code
                    // sets it back to ReadyForUse.
                    player_state = PlayerStates.Busy;
                    break;
            }
            strText += " " + status;
        }
    };
    private boolean is_playing = false;
    String newURL = "";

    /**
     * Besides recording the flag, passing false closes the current player session, so every caller
     * of setPlaying(false) ends playback.
     */
    public void setPlaying(boolean playing) {
        this.is_playing = playing;
        if (is_playing) {
            Log.e("xx_isPlaying", String.valueOf(is_playing));
        } else {
            Log.e("xx_isPlaying", String.valueOf(is_playing));
            if (player != null)
                player.Close();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the player before the background task starts and the base class finishes the
        // activity.
        player.Stop();
        new TestAsyncTask().execute();
        super.onBackPressed();
    }

    @Override
    public int Status(int arg) {
        Log.i(TAG, "=Status arg=" + arg);
        // Turns the raw int from the player into a notify code. Each branch hands it to the UI
        // thread, because views can only be changed there.
        MediaPlayer.PlayerNotifyCodes status = MediaPlayer.PlayerNotifyCodes.forValue(arg);
        if (handler != null) {
            Message msg;
            switch (status) {
                case VRP_NEED_SURFACE:
                    // block the player thread until the UI thread has handled the surface request
                    synchronized (waitOnMe) {
                        msg = new Message();
                        msg.obj = status;
                        handler.sendMessage(msg);
                        try {
                            waitOnMe.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                    break;
                case CP_CONNECT_FAILED:
                case PLP_BUILD_FAILED:
                case PLP_PLAY_FAILED:
                case PLP_ERROR:
                case CP_ERROR_DISCONNECTED:
                    // There is no break here, so these error codes set the flag on the calling
                    // thread and then fall through to be posted like any other code.
                    player_state_error = PlayerStatesError.Disconnected;
                default:
                    msg = new Message();
                    msg.obj = status;
                    msg.what = 1;
                    // Drops notifications still queued under the previous what. After the first
                    // call that is 1, so a burst of codes leaves only the newest in the queue.
                    // Surface messages use what 0 and are not removed afterwards.
                    handler.removeMessages(mOldMsg);
                    mOldMsg = msg.what;
                    handler.sendMessage(msg);
                    break;
            }
        }
        return 0;
    }

    @Override
    public int OnReceiveData(ByteBuffer data, int size, long timestamp) {
        return 0;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_videoview_main);

        // The stream address comes only from this extra. newURL keeps it for reconnects, Resume
        // and the isEmpty check below.
        newURL = getIntent().getStringExtra("RTSP");
        Log.e("DEV2_RTSP", newURL);

        SharedSettings.getInstance(this).loadPrefSettings();
        SharedSettings.getInstance().savePrefSettings();

        playerContainer = (FrameLayout) findViewById(R.id.player_container);
        player = (MediaPlayer) findViewById(R.id.playerView);
        pause_ImgButton = findViewById(R.id.activity_videoViewMain_PAUSEBUTTON);
        play_ImgButton = findViewById(R.id.activity_videoViewMain_RESUME);

        picStatusDisconneted = (ImageView) findViewById(R.id.pic_status_disconnected);
        playerPanelControlScreen = (ImageButton) findViewById(R.id.buttonPanelPlayerControlAspect);
        // Sets the drawable levels so the level-list or clip images show the intended state.
        picStatusDisconneted.getDrawable().setLevel(5000);
        playerPanelControlScreen.getDrawable().setLevel(8000);
        progress_bar = (ProgressBar) findViewById(R.id.layout_hide_progress);
        // Runs before any connect, with player_state_error still None, so it only hides the bar
        // and image and shows no dialog.
        hideProgressView();

        player.getConfig().setDataReceiveTimeout(200000000);

        player.backgroundColor(Color.parseColor("#000000"));
        player_state_error = PlayerStatesError.None;
        // Closes any session the player view might already hold before a fresh connect.
        setPlaying(false);

        Log.v(TAG, "=onClick is_playing=" + is_playing + " player_state=" + player_state);
        // player_state starts as ReadyForUse and nothing before this point changes it, so this
        // branch runs on creation.
        if (player_state != PlayerStates.Busy) {
            if (this.imgAspects == null) {
                this.imgAspects = new Drawable[2];

                // With densityDpiString "_mdpi" the name looked up is
                // "player_screen_aspect_mdpi_scaled". Index 0 is the aspect image and index 1 is
                // the stretch image, matching modes 0 and 1.
                this.imgAspects[0] = getPictureById("player_screen_aspect" + this.densityDpiString + "_scaled", R.drawable.class);
                this.imgAspects[1] = getPictureById("player_screen_stretch" + this.densityDpiString + "_scaled", R.drawable.class);

            }

            if (!newURL.isEmpty()) {
                if (!is_playing) {
                    this.playerConnect(newURL);
                }
                // The one-element final array lets the anonymous click listener below reach the
                // same SharedSettings instance.
                final SharedSettings[] sett = {SharedSettings.getInstance()};
                sett[0].rendererAspectRatioMode = 0;
                // Runs after playerConnect has passed mode 1 to Open, so the config ends up at
                // mode 0.
                player.getConfig().setAspectRatioMode(sett[0].rendererAspectRatioMode);
                playerPanelControlScreen.setImageDrawable(this.imgAspects[sett[0].rendererAspectRatioMode]);
                playerPanelControlScreen.getDrawable().setLevel(8000);
                invalidateOptionsMenu();

                playerPanelControlScreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (player != null) {
                            // Cycles through modes: 0 becomes 1, and 1 becomes 2, which wraps to
                            // 0. The value lives in SharedSettings, so it is saved and later read
                            // back by onConfigurationChanged.
                            sett[0].rendererAspectRatioMode++;

                            Log.w("rendererAstRatioMode1", String.valueOf(sett[0].rendererAspectRatioMode));

                            if (sett[0].rendererAspectRatioMode > 1) {
                                sett[0].rendererAspectRatioMode = 0;
                            }
                            SharedSettings.getInstance().savePrefSettings();

                            player.getConfig().setAspectRatioMode(sett[0].rendererAspectRatioMode);
                            player.getConfig().setAspectRatioZoomModePercent(SharedSettings.getInstance().rendererAspectRatioZoomModePercent);
                            player.UpdateView();
                            updatePlayerPanelControlButtons(false, player.getState() == MediaPlayer.PlayerState.Started, sett[0].rendererAspectRatioMode);
                        }
                    }

                });
            }
        }
    }

    private String densityDpiString = "_mdpi";
    private Drawable[] imgAspects = null;
    private ImageButton playerPanelControlScreen = null;

    public void updatePlayerPanelControlButtons(boolean bConfigChanged, boolean bSetPlayingButton, int rendererAspectRatioMode) {
        if (player != null) {
            // Values above 1 fall back to image 0. For example, mode 2 shows the aspect image.
            int idx = (rendererAspectRatioMode > 1) ? 0 : rendererAspectRatioMode;
            playerPanelControlScreen.setImageDrawable(this.imgAspects[idx]);
            playerPanelControlScreen.getDrawable().setLevel(8000);
            invalidateOptionsMenu();

        }
    }

    // resolves a drawable by its field name in the given R class
    public Drawable getPictureById(String item, Class<?> cls) {
        try {
            Log.i(TAG, "getPictureById: " + item);
            Field field;
            // Looks up the static int field with that name in the R class. The object passed to
            // getInt is ignored for a static field.
            field = cls.getDeclaredField(item);
            int valId = field.getInt(field);
            return getResources().getDrawable(valId);
        } catch (Exception e) {
            // Any failure, such as a missing name, is rethrown unchecked, so a missing drawable
            // stops onCreate.
            throw new RuntimeException("No resource ID found for: "
                    + item + " / " + cls, e);
        }
    }

    /**
     * This public method with a single View parameter can serve as an XML onClick handler. It
     * reconnects from scratch through playerConnect rather than resuming the current session.
     */
    public void Resume(View view) throws IOException {
        this.playerConnect(newURL);
    }

    public void Play(View view) throws IOException {
        player.Play();
    }

    public void Pause(View view) throws IOException {
        player.Pause();
    }

    public void Stop(View view) throws IOException {
        player.Stop();
    }

    /**
     * Shows the disconnected image only when the last outcome set player_state_error to
     * Disconnected.
     */
    private void hideProgressView() {
        progress_bar.setVisibility(View.INVISIBLE);
        picStatusDisconneted.setVisibility(
                player_state_error == PlayerStatesError.Disconnected ? View.VISIBLE : View.INVISIBLE
        );
        picStatusDisconneted.getVisibility();
        Log.e("VISBLE_ID", String.valueOf(View.VISIBLE));
        Log.e("INVISBLE_ID", String.valueOf(View.INVISIBLE));
        Log.e("GONE_ID", String.valueOf(View.GONE));
        Log.e("yesOrno", "" + String.valueOf(picStatusDisconneted.getVisibility()));
        // The new Handler is bound to the calling thread, the UI thread here. The dialog therefore
        // opens after the current message has been handled, and only if the image is still visible
        // then.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {


                if (picStatusDisconneted.getVisibility() == View.VISIBLE) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(VideoViewMainActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Connection Not Available!")
                            .setMessage("Kindly Retry after some time.\nOr please call Pre-School Admin.")
                            .setPositiveButton("OK", null);
                    // Skips the dialog while the activity is finishing, since a window cannot be
                    // shown for a finishing activity.
                    if (!isFinishing()) {
                        builder.show();
                    }
                }
            }
        });
    }

    private void showProgressView() {
        // Hides the disconnected image while a connection attempt is running.
        progress_bar.setVisibility(View.VISIBLE);
        picStatusDisconneted.setVisibility(View.INVISIBLE);
    }

    public void playerConnect(String arg) {
        if (player != null && arg != null) {
            // Closes any open session first, then marks the player ready so the stop notices from
            // that close are acted on.
            setPlaying(false);
            player_state = PlayerStates.ReadyForUse;
            String strUrl = arg;
            Log.i(TAG, "=playerConnect url=" + strUrl);

            int connectionProtocol = -1;
            int connectionDetectionTime = 3000;
            int connectionBufferingTime = 1000;
            int decoderType = 1;
            int rendererType = 1;
            int rendererEnableColorVideo = 1;
            int rendererAspectRatioMode = 1;
            int synchroEnable = 1;
            int synchroNeedDropVideoFrames = 0;
            // The timeout passed to Open is the one set in onCreate, 200000000. Results come back
            // through Status because this activity is passed as the callback.
            Log.d("timeoutp : ", String.valueOf(player.getConfig().getDataReceiveTimeout()));
            player.Open(strUrl, connectionProtocol, connectionDetectionTime, connectionBufferingTime
                    , decoderType, rendererType, synchroEnable, synchroNeedDropVideoFrames, rendererEnableColorVideo
                    , rendererAspectRatioMode, player.getConfig().getDataReceiveTimeout(), 0
                    , this);

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // bPortrait is only logged. The aspect settings below are applied the same way in both
        // orientations.
        boolean bPortrait = (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        Log.v(TAG, "onConfigurationChanged() bPortrait=" + bPortrait);
        if (player != null) {
            Log.v(TAG, "onConfigurationChanged() rendererAspectRatioMode=" + SharedSettings.getInstance().rendererAspectRatioMode);
            // Applies the saved mode and zoom percent again, so a rotation keeps the mode chosen
            // with the aspect button.
            player.getConfig().setAspectRatioMode(SharedSettings.getInstance().rendererAspectRatioMode);
            player.getConfig().setAspectRatioZoomModePercent(SharedSettings.getInstance().rendererAspectRatioZoomModePercent);
        }
    }

    /**
     * doInBackground runs on a worker thread and only queues an empty runnable on the UI thread.
     * onPostExecute leaves the work to the base class.
     */
    class TestAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
