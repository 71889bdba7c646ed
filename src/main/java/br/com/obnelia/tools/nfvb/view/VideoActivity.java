/*
 * Plays a remote video in a bare full-screen view with standard playback controls. Callers start
 * it through openVideoActivity, which packs the address, the metrics track and the screen trail
 * into the intent. onCreate reads the address and starts playback, and onResumeUOL reads the track
 * back from the same intent on every resume, so returning from background sends the track again.
 */
package br.com.obnelia.tools.nfvb.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;

/**
 * Plays a video full screen, sending its track on each resume.
 */
public class VideoActivity extends AbstractUOLActivity {

    private static final String EXTRA_VIDEO_URL = "br.com.obnelia.tools.nfvb.extra.VIDEO_URL";
    private static final String EXTRA_METRICS_TRACK = "br.com.obnelia.tools.nfvb.extra.METRICS_TRACK";

    /**
     * @param screenList the screens the user went through
     */
    public static void openVideoActivity(final AbstractUOLActivity from, final String videoUrl, final MetricsSendTrackBaseBean track,
                                         final List<String> screenList) {
        // The screen list is copied into an ArrayList because the string-list extra takes only
        // that type; the track is read back later as a serializable extra.
        from.startActivity(new Intent(from, VideoActivity.class)
                .putExtra(EXTRA_VIDEO_URL, videoUrl)
                .putExtra(EXTRA_METRICS_TRACK, track)
                .putStringArrayListExtra(EXTRA_SCREEN_LIST, new ArrayList<>(screenList)));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final VideoView video = new VideoView(this);
        video.setMediaController(new MediaController(this));
        video.setVideoURI(Uri.parse(getIntent().getStringExtra(EXTRA_VIDEO_URL)));
        setContentView(video);
        video.start();
    }

    @Override
    protected void onResumeUOL(final boolean fromBackground) {
        UOLMetricsTrackerManager.getInstance().sendTrack((MetricsSendTrackBaseBean) getIntent().getSerializableExtra(EXTRA_METRICS_TRACK), this);
    }
}
