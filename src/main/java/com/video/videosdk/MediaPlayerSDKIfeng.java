package com.video.videosdk;

/**
 * The SDK player the app's video pages use: a MediaPlayerSDK of the type the SDK configuration
 * chose, with hardware decoding.
 */
public class MediaPlayerSDKIfeng extends MediaPlayerSDK {

    public MediaPlayerSDKIfeng() {
        super(true);
    }
}
