/*
 * Stand-in for the ijkplayer video view (a native player that no registry serves): the platform
 * VideoView, which takes a path or a URI with request headers, starts and stops. It keeps the URI
 * and headers it was last given.
 */
package com.widget.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.util.Map;

public class IjkVideoView extends VideoView {
    private Uri uri;
    private Map<String, String> headers;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
        super.setVideoURI(uri, headers);
    }

    public Uri getUri() {
        return uri;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
