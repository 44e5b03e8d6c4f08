package lib.bible.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lib.bible.R;

/**
 * Views of R.layout.layout_main_actionbar.
 */
public final class LayoutMainActionbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull public final TextView btnBook;
  @NonNull public final TextView textActionbarTitle;
  @NonNull public final TextView textChapterTitle;
  @NonNull public final TextView textFontSize;

  private LayoutMainActionbarBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBook, @NonNull TextView textActionbarTitle, @NonNull TextView textChapterTitle, @NonNull TextView textFontSize) {
    this.rootView = rootView;
    this.btnBook = btnBook;
    this.textActionbarTitle = textActionbarTitle;
    this.textChapterTitle = textChapterTitle;
    this.textFontSize = textFontSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMainActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_main_actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first id that is absent.
   */
  @NonNull
  public static LayoutMainActionbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_book;
      TextView btnBook = ViewBindings.findChildViewById(rootView, id);
      if (btnBook == null) break missingId;
      id = R.id.text_actionbar_title;
      TextView textActionbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (textActionbarTitle == null) break missingId;
      id = R.id.text_chapter_title;
      TextView textChapterTitle = ViewBindings.findChildViewById(rootView, id);
      if (textChapterTitle == null) break missingId;
      id = R.id.text_font_size;
      TextView textFontSize = ViewBindings.findChildViewById(rootView, id);
      if (textFontSize == null) break missingId;
      return new LayoutMainActionbarBinding((LinearLayout) rootView, btnBook, textActionbarTitle, textChapterTitle, textFontSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
