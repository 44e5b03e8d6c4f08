/*
 * Wraps the banner slot's root FrameLayout so getRoot returns it typed, with no child views to
 * look up.
 */
package lib.bible.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of R.layout.layout_main_ad: the banner slot, a FrameLayout with no child ids.
 */
public final class LayoutMainAdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LayoutMainAdBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainAdBinding bind(@NonNull View rootView) {
    // A null view fails here with a NullPointerException naming rootView; a view that is not a
    // FrameLayout fails the cast below with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutMainAdBinding((FrameLayout) rootView);
  }
}
