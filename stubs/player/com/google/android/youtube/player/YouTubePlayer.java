// Stand-in for the YouTube Android Player API's player, which is a service of another app and is
// served by no registry here. The app only declares a field of this type.
package com.google.android.youtube.player;

public interface YouTubePlayer {
}
