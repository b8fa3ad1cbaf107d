/*
 * Host stand-in for MediaStore.Images.Media.getBitmap: Robolectric's own shadow of it answers a
 * blank bitmap without reading the uri. This Robolectric shadow (listed in robolectric.properties,
 * where it takes the place of Robolectric's for the same class) reads the uri through the
 * resolver and decodes it, as the platform does.
 */
package natives;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream input = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(input);
        }
    }
}
