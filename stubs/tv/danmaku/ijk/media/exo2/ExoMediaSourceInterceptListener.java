// Stand-in for tv.danmaku.ijk.media.exo2.ExoMediaSourceInterceptListener: lets the app supply ExoPlayer media sources / HTTP data source factories.
package tv.danmaku.ijk.media.exo2;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.File;

public interface ExoMediaSourceInterceptListener {
    MediaSource getMediaSource(String dataSource, boolean preview, boolean cacheEnable, boolean isLooping, File cacheDir);

    HttpDataSource.BaseFactory getHttpDataSourceFactory(String userAgent, TransferListener listener, int connectTimeoutMillis,
                                                        int readTimeoutMillis, boolean allowCrossProtocolRedirects);
}
