/*
 * Stand-in for the ijkplayer video view (a native player that no registry serves): the platform
 * VideoView, which takes a path or a URI with request headers, starts and stops.
 */
package com.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class IjkVideoView extends VideoView {
    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
