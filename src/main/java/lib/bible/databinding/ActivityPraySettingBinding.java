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
 * Typed references to the views with an id in R.layout.activity_pray_setting.
 */
public final class ActivityPraySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final LinearLayout layoutSettingTitle;

  /** Receives one header block per subject. */
  @NonNull
  public final LinearLayout praySettingMain;

  private ActivityPraySettingBinding(@NonNull LinearLayout rootView, @NonNull Button buttonClose,
      @NonNull LinearLayout layoutSettingTitle, @NonNull LinearLayout praySettingMain) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.layoutSettingTitle = layoutSettingTitle;
    this.praySettingMain = praySettingMain;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityPraySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPraySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pray_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first id that is absent. */
  public static ActivityPraySettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.layout_setting_title;
      LinearLayout layoutSettingTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettingTitle == null) {
        break missingId;
      }

      id = R.id.pray_setting_main;
      LinearLayout praySettingMain = ViewBindings.findChildViewById(rootView, id);
      if (praySettingMain == null) {
        break missingId;
      }

      return new ActivityPraySettingBinding((LinearLayout) rootView, buttonClose,
          layoutSettingTitle, praySettingMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
