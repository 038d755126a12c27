package com.quaredex.tv.views;

import android.content.Context;
import android.widget.MediaController;

/**
 * Playback controller for the NetEase player views.
 */
public class NEMediaController extends MediaController {

    public NEMediaController(Context context) {
        super(context);
    }
}
