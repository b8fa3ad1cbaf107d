/*
 * An image view that, after construction, swaps in the seek bar point drawable when SystemUtils
 * reports ROM 12 or newer. On older ROMs it keeps whatever image its layout attributes gave it.
 */
package com.vivo.ai.ime.setting.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import app.util3.SystemUtils;

import com.vivo.ai.ime.setting.R;

public class DotImageView extends AppCompatImageView {

  public DotImageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyDotDrawable(context);
  }

  /**
   * Every constructor calls this right after super, so on ROM 12 or newer it overrides any src
   * from XML. Below ROM 12 it does nothing.
   */
  public final void applyDotDrawable(Context context) {
    if (SystemUtils.isRomVersionAtLeast12()) {
      this.setImageDrawable(
          context.getResources().getDrawable(R.drawable.ic_seek_bar_point_11));
    }
  }

  public DotImageView(@NonNull Context context) {
    super(context, null, 0);
    applyDotDrawable(context);
  }

  public DotImageView(@NonNull Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    applyDotDrawable(context);
  }
}
