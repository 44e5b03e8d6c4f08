/*
 * Binds the restricted-mode banner, a LinearLayout root with a close icon and a description text,
 * both required by bind.
 */
package lib.bible.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lib.bible.R;

/**
 * Binding of R.layout.layout_main_restrict: the restricted-mode banner.
 */
public final class LayoutMainRestrictBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The close control is an ImageView; a view of another class under btn_close makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView textDesc;

  private LayoutMainRestrictBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView textDesc) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.textDesc = textDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainRestrictBinding bind(@NonNull View rootView) {
    int id;
    // btn_close is checked before text_desc, so if both are absent the message names btn_close.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.text_desc;
      TextView textDesc = ViewBindings.findChildViewById(rootView, id);
      if (textDesc == null) {
        break missingId;
      }

      // This runs only when both children were found, and the root must be a LinearLayout for the
      // cast to succeed.
      return new LayoutMainRestrictBinding((LinearLayout) rootView, btnClose, textDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
