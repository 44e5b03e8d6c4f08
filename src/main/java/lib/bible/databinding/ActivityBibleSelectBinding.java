package lib.bible.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lib.bible.R;

/**
 * Views with an id in R.layout.activity_bible_select.
 */
public final class ActivityBibleSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button downBible;

  @NonNull
  public final Button upBible;

  private ActivityBibleSelectBinding(@NonNull LinearLayout rootView, @NonNull Button buttonCancel,
      @NonNull Button downBible, @NonNull Button upBible) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.downBible = downBible;
    this.upBible = upBible;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBibleSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBibleSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_bible_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first id missing under rootView.
   */
  @NonNull
  public static ActivityBibleSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_cancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }
      id = R.id.down_bible;
      Button downBible = ViewBindings.findChildViewById(rootView, id);
      if (downBible == null) {
        break missingId;
      }
      id = R.id.up_bible;
      Button upBible = ViewBindings.findChildViewById(rootView, id);
      if (upBible == null) {
        break missingId;
      }
      return new ActivityBibleSelectBinding((LinearLayout) rootView, buttonCancel, downBible,
          upBible);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
