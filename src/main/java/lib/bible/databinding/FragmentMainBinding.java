package lib.bible.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import lib.bible.R;

/**
 * Views of R.layout.fragment_main. The includes are exposed as their bindings.
 */
public final class FragmentMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull public final LayoutMainActionbarBinding actionbar;
  @NonNull public final View bgMain;
  @NonNull public final TextView btnNext;
  @NonNull public final TextView btnPrev;
  @NonNull public final LayoutMainBodyBinding containerContent;
  @NonNull public final TextView fieldCover;
  @NonNull public final FrameLayout fieldTutorialBook;
  @NonNull public final LottieAnimationView lottieSelectBook;
  @NonNull public final TextView textNavBook;
  @NonNull public final TextView textNavChapter;
  @NonNull public final TextView textNavVerse;
  @NonNull public final TextView textSelectBook;

  private FragmentMainBinding(@NonNull FrameLayout rootView, @NonNull LayoutMainActionbarBinding actionbar, @NonNull View bgMain, @NonNull TextView btnNext, @NonNull TextView btnPrev, @NonNull LayoutMainBodyBinding containerContent, @NonNull TextView fieldCover, @NonNull FrameLayout fieldTutorialBook, @NonNull LottieAnimationView lottieSelectBook, @NonNull TextView textNavBook, @NonNull TextView textNavChapter, @NonNull TextView textNavVerse, @NonNull TextView textSelectBook) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.bgMain = bgMain;
    this.btnNext = btnNext;
    this.btnPrev = btnPrev;
    this.containerContent = containerContent;
    this.fieldCover = fieldCover;
    this.fieldTutorialBook = fieldTutorialBook;
    this.lottieSelectBook = lottieSelectBook;
    this.textNavBook = textNavBook;
    this.textNavChapter = textNavChapter;
    this.textNavVerse = textNavVerse;
    this.textSelectBook = textSelectBook;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first id that is absent.
   */
  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) break missingId;
      LayoutMainActionbarBinding binding_actionbar = LayoutMainActionbarBinding.bind(actionbar);
      id = R.id.bg_main;
      View bgMain = ViewBindings.findChildViewById(rootView, id);
      if (bgMain == null) break missingId;
      id = R.id.btn_next;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) break missingId;
      id = R.id.btn_prev;
      TextView btnPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnPrev == null) break missingId;
      id = R.id.container_content;
      View containerContent = ViewBindings.findChildViewById(rootView, id);
      if (containerContent == null) break missingId;
      LayoutMainBodyBinding binding_containerContent = LayoutMainBodyBinding.bind(containerContent);
      id = R.id.field_cover;
      TextView fieldCover = ViewBindings.findChildViewById(rootView, id);
      if (fieldCover == null) break missingId;
      id = R.id.field_tutorial_book;
      FrameLayout fieldTutorialBook = ViewBindings.findChildViewById(rootView, id);
      if (fieldTutorialBook == null) break missingId;
      id = R.id.lottie_select_book;
      LottieAnimationView lottieSelectBook = ViewBindings.findChildViewById(rootView, id);
      if (lottieSelectBook == null) break missingId;
      id = R.id.text_nav_book;
      TextView textNavBook = ViewBindings.findChildViewById(rootView, id);
      if (textNavBook == null) break missingId;
      id = R.id.text_nav_chapter;
      TextView textNavChapter = ViewBindings.findChildViewById(rootView, id);
      if (textNavChapter == null) break missingId;
      id = R.id.text_nav_verse;
      TextView textNavVerse = ViewBindings.findChildViewById(rootView, id);
      if (textNavVerse == null) break missingId;
      id = R.id.text_select_book;
      TextView textSelectBook = ViewBindings.findChildViewById(rootView, id);
      if (textSelectBook == null) break missingId;
      return new FragmentMainBinding((FrameLayout) rootView, binding_actionbar, bgMain, btnNext, btnPrev, binding_containerContent, fieldCover, fieldTutorialBook, lottieSelectBook, textNavBook, textNavChapter, textNavVerse, textSelectBook);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
