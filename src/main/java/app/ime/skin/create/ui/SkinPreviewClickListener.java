/*
 * Moves from editing to the final skin screen. On click it captures the image area inside the
 * frame view and encodes it as JPEG bytes. It then starts SkinCreateFinalActivity with those bytes
 * in a BitmapHolder extra, leaving the current activity open.
 */
package app.ime.skin.create.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import app.ime.skin.create.gradient.BitmapHolder;

import com.vivo.ai.ime.skin.skincreate.SkinCreateActivity;
import com.vivo.ai.ime.skin.skincreate.SkinCreateFinalActivity;
import com.vivo.ai.ime.skin.skincreate.customeview.ImageTouchView;
import com.vivo.ai.ime.vcodeless.PluginAgent;
import com.vivo.app.VivoBaseActivity;

import java.io.ByteArrayOutputStream;

public class SkinPreviewClickListener implements View.OnClickListener {
    public final SkinCreateActivity activity;

    public SkinPreviewClickListener(SkinCreateActivity skinCreateActivity) {
        this.activity = skinCreateActivity;
    }

    @Override
    public void onClick(View view) {
        PluginAgent.onClick(view);
        // If the image view is not an ImageTouchView, including null, the click only reaches
        // PluginAgent.
        if ((SkinCreateActivity.getImageView(activity) instanceof ImageTouchView)) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Bitmap captureFrame = ((ImageTouchView) SkinCreateActivity.getImageView(activity)).captureFrame(
                    SkinCreateActivity.getFrameView(activity));
            // Quality 100 keeps JPEG loss lowest, though JPEG stores no alpha.
            captureFrame.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            Intent intent = new Intent(activity, SkinCreateFinalActivity.class);
            BitmapHolder bitmapHolder = new BitmapHolder();
            bitmapHolder.setBitmapByte(byteArray);
            // The receiving activity must read the extra under the same key, bitmap.
            intent.putExtra("bitmap", bitmapHolder);
            ((VivoBaseActivity) activity).startActivity(intent);
        }
    }
}
