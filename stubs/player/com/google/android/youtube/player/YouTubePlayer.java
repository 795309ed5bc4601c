// Stand-in for the YouTube player API's YouTubePlayer (not served by any registry): only the
// player style that the app hands to the player activity.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    enum PlayerStyle { DEFAULT }
}
