// Stand-in for ExoPlayer 2.9's DefaultDataSourceFactory (ExoPlayer is not served here): the user agent the stand-in
// player sends with HTTP media requests.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }
}
