package de.ralbeto.cleverlotto.app;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * The host's side of decoding a picture file: on SDK 35, ImageView.setImageURI(file or content uri)
 * decodes through ImageDecoder's file-descriptor source, which Robolectric's legacy graphics shadow
 * leaves unimplemented (it answers null). Android reads such a descriptor as a stream where it can't
 * seek; this does the same, so the legacy shadow decodes it from the stream.
 */
@Implements(ImageDecoder.class)
public class HostImageDecoder extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
            ImageDecoder.Source source) {
        return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, source);
    }
}
