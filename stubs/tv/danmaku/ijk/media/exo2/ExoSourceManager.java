// Stand-in for tv.danmaku.ijk.media.exo2.ExoSourceManager: the ExoPlayer source setup of the player is not here.
package tv.danmaku.ijk.media.exo2;

public class ExoSourceManager {

    public static void setExoMediaSourceInterceptListener(ExoMediaSourceInterceptListener listener) {
    }
}
