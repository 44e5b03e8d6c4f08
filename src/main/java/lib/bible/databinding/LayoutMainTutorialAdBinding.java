/*
 * Wraps a layout whose root is itself a TextView with no children, so getRoot returns that view
 * typed and nothing else is bound.
 */
package lib.bible.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of R.layout.layout_main_tutorial_ad: the tutorial button shown instead of the banner.
 */
public final class LayoutMainTutorialAdBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private LayoutMainTutorialAdBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainTutorialAdBinding bind(@NonNull View rootView) {
    // A null view throws NullPointerException naming rootView. A view that is not a TextView
    // throws ClassCastException from the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutMainTutorialAdBinding((TextView) rootView);
  }
}
