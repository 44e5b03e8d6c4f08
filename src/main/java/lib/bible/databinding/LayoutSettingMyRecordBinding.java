package lib.bible.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of R.layout.layout_setting_my_record (lib.bible.R), used as an include: only bind(View) is needed.
 */
public final class LayoutSettingMyRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutSettingMyRecordBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** Throws NullPointerException for a null view and ClassCastException for another root type. */
  @NonNull
  public static LayoutSettingMyRecordBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutSettingMyRecordBinding((LinearLayout) rootView);
  }
}
