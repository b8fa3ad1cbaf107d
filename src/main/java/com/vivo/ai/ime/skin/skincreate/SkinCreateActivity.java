/*
 * Shows the image passed in the launching intent under a frame view, as the crop step of skin
 * creation, and accepts a replacement image through an activity result. onCreate loads the bitmap
 * from the intent's URI, rotates it by its EXIF orientation and posts an ImageTouchUpdateTask to
 * the image view. A new image returned with request code 12 follows the same path but posts an
 * ImageTouchRedrawTask. The title buttons get LocalSkinListOpener and SkinPreviewClickListener,
 * and the right one is enabled only when the image path has a PNG or JPEG extension. The static
 * accessors hand the image and frame views to those helpers, and onDestroy recycles the last
 * loaded bitmap.
 */
package com.vivo.ai.ime.skin.skincreate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import app.calendar.lunar.ImeUtils;
import app.ime.skin.create.gradient.FrameProvider;
import app.ime.skin.create.ui.ImageTouchRedrawTask;
import app.ime.skin.create.ui.ImageTouchUpdateTask;
import app.ime.skin.create.ui.LocalSkinListOpener;
import app.ime.skin.create.ui.SkinPreviewClickListener;
import app.util3.NightModeUtils;

import com.vivo.ai.ime.skin.R;
import com.vivo.app.VivoBaseActivity;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 剪裁界面activity
 *
 */
public class SkinCreateActivity extends VivoBaseActivity {
    public TextView hintText;
    public Uri imageUri;
    /**
     * onActivityResult handles only results that carry this code, 12.
     */
    public int requestCode = 12;
    public ImageView imageView;
    public FrameProvider frameView;
    public Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customeview);
        // showDivider is invoked by reflection; any failure is only printed, and the screen still
        // opens.
        try {
            Method method = VivoBaseActivity.class.getDeclaredMethod("showDivider",
                    boolean.class);
            method.invoke(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showTitleLeftButton();
        showTitleRightButton();
        setTitle(R.string.skin_creat_cut_hint);
        setTitleRightButtonText(getResources().getText(R.string.next));
        setTitleLeftButtonText(getResources().getText(R.string.cancel));

        setTitleLeftButtonClickListener(new LocalSkinListOpener(this));
        setTitleRightButtonClickListener(new SkinPreviewClickListener(this));

        hintText = findViewById(R.id.hinttext);
        imageView = findViewById(R.id.image_view);
        if (NightModeUtils.isNightModeEnabled()) {
            NightModeUtils.setViewNightMode(getTitleRightButton(), 1);
            NightModeUtils.setViewNightMode(getTitleLeftButton(), 1);
            NightModeUtils.setViewNightMode(imageView, 0);
        }
        Intent intent = getIntent();
        imageUri = intent.getData();
        // Runs before the bitmap loads, so the right button's state depends only on the path's
        // extension.
        updateHintText(imageUri);

        // If loading throws, the exception is only printed and bitmap keeps its earlier value,
        // null on first load, which is then passed to rotateBitmap.
        try {
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(),
                    imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageView.setImageBitmap(ImeUtils.rotateBitmap(bitmap, ImeUtils.getExifRotation(
                ImeUtils.getFilePathFromUri(this, imageUri))));
        frameView = findViewById(R.id.frame_view);
        // Posting defers the task until the view's message queue reaches it, after onCreate has
        // returned.
        imageView.post(new ImageTouchUpdateTask(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the bitmap held at destroy time is recycled.
        if (null != bitmap) {
            bitmap.recycle();
        }
    }

    /**
     * 更新提示文本
     *
     * @param uri 图片Uri
     */
    public final void updateHintText(Uri uri) {
        String path = ImeUtils.getFilePathFromUri(this, uri);
        // A null path falls to the else branch. Each accepted suffix is matched exactly, so
        // photo.jpg and photo.JPEG pass but photo.Png fails and disables the right button.
        if (path != null && (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".PNG")
                || path.endsWith(".JPG") || path.endsWith(".JPEG") || path.endsWith(".jpeg"))) {
            hintText.setText(R.string.skin_creat_hint_text);
            setTitleRightButtonEnable(true);
        } else {
            hintText.setText(R.string.skin_creat_hint_text_not_ok);
            setTitleRightButtonEnable(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent returns early even when the result was not OK, so the local skin list
        // is not opened in that case.
        if (null == data) {
            return;
        }
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                imageUri = data.getData();
                updateHintText(imageUri);
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(),
                            imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                imageView.setImageBitmap(ImeUtils.rotateBitmap(bitmap, ImeUtils.getExifRotation(
                        ImeUtils.getFilePathFromUri(this, imageUri))));
                frameView = findViewById(R.id.frame_view);
                // Uses the redraw task here, where onCreate posts the update task for the first
                // image.
                imageView.post(new ImageTouchRedrawTask(this));
            } else {
                // Any other result code that comes with data opens the local skin list by its
                // action. CLEAR_TOP removes activities above an existing instance of it.
                Intent intentSkinList = new Intent();
                intentSkinList.setAction("com.vivo.inputmethod.action.localskinlist");
                intentSkinList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentSkinList);
            }
        }
    }

    public static ImageView getImageView(SkinCreateActivity activity) {
        return activity.imageView;
    }

    public static FrameProvider getFrameView(SkinCreateActivity activity) {
        return activity.frameView;
    }
}
