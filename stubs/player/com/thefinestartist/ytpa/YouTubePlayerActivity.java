// Stand-in for the ytpa player library's YouTubePlayerActivity (not served by any registry).
// The video player is a host program and is not rebuilt: this screen only shows the id of the
// video it was handed in the "video_id" extra.
package com.thefinestartist.ytpa;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class YouTubePlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView videoView = new TextView(this);
        videoView.setText(getIntent().getStringExtra("video_id"));
        setContentView(videoView);
    }
}
