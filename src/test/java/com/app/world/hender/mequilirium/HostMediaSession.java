package com.app.world.hender.mequilirium;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;

import java.util.HashMap;

/**
 * Host stand-in: the framework carries a session's metadata to the controllers of its token;
 * Robolectric's session is a shell that does not. Used with @Config(shadows = ...).
 */
@Implements(MediaSession.class)
public class HostMediaSession extends ShadowMediaSession {
    static final HashMap<MediaSession.Token, MediaMetadata> METADATA = new HashMap<>();
    @RealObject MediaSession session;

    @Implementation
    protected void setMetadata(MediaMetadata metadata) {
        METADATA.put(session.getSessionToken(), metadata);
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject MediaController controller;

        @Implementation
        @Override
        protected MediaMetadata getMetadata() {
            return METADATA.get(controller.getSessionToken());
        }
    }
}
