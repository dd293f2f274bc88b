// Stand-in for a video player SDK's view, which no registry serves. It renders no video: it keeps
// what Open is given and reports to the callback, from a thread of its own, the codes of a
// successful open and of a close, as the player does.
package veg.mediaplayer.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.nio.ByteBuffer;

public class MediaPlayer extends View {

    public interface MediaPlayerCallback {
        int Status(int arg);

        int OnReceiveData(ByteBuffer data, int size, long timestamp);
    }

    public enum PlayerState { Closed, Opened, Started, Paused, Stopped }

    public enum PlayerNotifyCodes {
        CP_CONNECT_STARTING, CP_CONNECT_FAILED, CP_INTERRUPTED, CP_STOPPED, CP_ERROR_DISCONNECTED,
        VRP_NEED_SURFACE, VRP_STOPPED, VDP_STOPPED, ADP_STOPPED, ARP_STOPPED,
        PLP_PLAY_SUCCESSFUL, PLP_PLAY_FAILED, PLP_BUILD_FAILED, PLP_ERROR,
        PLP_CLOSE_STARTING, PLP_CLOSE_SUCCESSFUL, PLP_CLOSE_FAILED;

        public static PlayerNotifyCodes forValue(int value) {
            return values()[value];
        }
    }

    public static class Config {
        private int dataReceiveTimeout;
        private int aspectRatioMode;
        private int aspectRatioZoomModePercent = 100;

        public int getDataReceiveTimeout() { return dataReceiveTimeout; }

        public void setDataReceiveTimeout(int timeout) { dataReceiveTimeout = timeout; }

        public void setAspectRatioMode(int mode) { aspectRatioMode = mode; }

        public void setAspectRatioZoomModePercent(int percent) { aspectRatioZoomModePercent = percent; }
    }

    private final Config config = new Config();
    private volatile PlayerState state = PlayerState.Closed;
    private MediaPlayerCallback callback;
    private String url;

    public MediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Config getConfig() { return config; }

    public PlayerState getState() { return state; }

    public String getUrl() { return url; }

    public void backgroundColor(int color) { setBackgroundColor(color); }

    public void Open(String url, int connectionProtocol, int connectionDetectionTime, int connectionBufferingTime,
                     int decoderType, int rendererType, int synchroEnable, int synchroNeedDropVideoFrames,
                     int rendererEnableColorVideo, int rendererAspectRatioMode, int dataReceiveTimeout,
                     int decoderNumberOfThreads, MediaPlayerCallback callback) {
        this.url = url;
        this.callback = callback;
        config.setAspectRatioMode(rendererAspectRatioMode);
        config.setDataReceiveTimeout(dataReceiveTimeout);
        state = PlayerState.Started;
        report(PlayerNotifyCodes.CP_CONNECT_STARTING, PlayerNotifyCodes.PLP_PLAY_SUCCESSFUL);
    }

    public void Close() {
        if (state == PlayerState.Closed) return;
        state = PlayerState.Closed;
        report(PlayerNotifyCodes.PLP_CLOSE_STARTING, PlayerNotifyCodes.PLP_CLOSE_SUCCESSFUL);
    }

    public void Play() { if (state != PlayerState.Closed) state = PlayerState.Started; }

    public void Pause() { if (state != PlayerState.Closed) state = PlayerState.Paused; }

    public void Stop() { if (state != PlayerState.Closed) state = PlayerState.Stopped; }

    public void UpdateView() { invalidate(); }

    private void report(final PlayerNotifyCodes... codes) {
        final MediaPlayerCallback target = callback;
        if (target == null) return;
        new Thread(new Runnable() {
            public void run() {
                for (PlayerNotifyCodes code : codes) target.Status(code.ordinal());
            }
        }, "MediaPlayer").start();
    }
}
