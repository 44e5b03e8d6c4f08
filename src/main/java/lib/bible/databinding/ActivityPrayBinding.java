package lib.bible.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import lib.bible.R;

/**
 * Typed references to the views with an id in R.layout.activity_pray.
 */
public final class ActivityPrayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final Button buttonPrayDone;

  @NonNull
  public final Button buttonPrayMemo;

  @NonNull
  public final Button buttonPraySkip;

  @NonNull
  public final ImageView emotionBtnCheck;

  @NonNull
  public final ImageView imagePrayGuide;

  @NonNull
  public final LinearLayout layoutComplete;

  @NonNull
  public final LottieAnimationView lottieComplete;

  @NonNull
  public final TextView textComplete;

  @NonNull
  public final TextView textPrayContent;

  @NonNull
  public final TextView textPrayDate;

  @NonNull
  public final TextView textPrayTitle;

  @NonNull
  public final TextView textPrayVerse;

  private ActivityPrayBinding(@NonNull FrameLayout rootView,
      @NonNull Button buttonClose,
      @NonNull Button buttonPrayDone,
      @NonNull Button buttonPrayMemo,
      @NonNull Button buttonPraySkip,
      @NonNull ImageView emotionBtnCheck,
      @NonNull ImageView imagePrayGuide,
      @NonNull LinearLayout layoutComplete,
      @NonNull LottieAnimationView lottieComplete,
      @NonNull TextView textComplete,
      @NonNull TextView textPrayContent,
      @NonNull TextView textPrayDate,
      @NonNull TextView textPrayTitle,
      @NonNull TextView textPrayVerse) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonPrayDone = buttonPrayDone;
    this.buttonPrayMemo = buttonPrayMemo;
    this.buttonPraySkip = buttonPraySkip;
    this.emotionBtnCheck = emotionBtnCheck;
    this.imagePrayGuide = imagePrayGuide;
    this.layoutComplete = layoutComplete;
    this.lottieComplete = lottieComplete;
    this.textComplete = textComplete;
    this.textPrayContent = textPrayContent;
    this.textPrayDate = textPrayDate;
    this.textPrayTitle = textPrayTitle;
    this.textPrayVerse = textPrayVerse;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityPrayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPrayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pray, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws NullPointerException naming the first id that is absent. */
  public static ActivityPrayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.button_pray_done;
      Button buttonPrayDone = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrayDone == null) {
        break missingId;
      }

      id = R.id.button_pray_memo;
      Button buttonPrayMemo = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrayMemo == null) {
        break missingId;
      }

      id = R.id.button_pray_skip;
      Button buttonPraySkip = ViewBindings.findChildViewById(rootView, id);
      if (buttonPraySkip == null) {
        break missingId;
      }

      id = R.id.emotion_btn_check;
      ImageView emotionBtnCheck = ViewBindings.findChildViewById(rootView, id);
      if (emotionBtnCheck == null) {
        break missingId;
      }

      id = R.id.image_pray_guide;
      ImageView imagePrayGuide = ViewBindings.findChildViewById(rootView, id);
      if (imagePrayGuide == null) {
        break missingId;
      }

      id = R.id.layout_complete;
      LinearLayout layoutComplete = ViewBindings.findChildViewById(rootView, id);
      if (layoutComplete == null) {
        break missingId;
      }

      id = R.id.lottie_complete;
      LottieAnimationView lottieComplete = ViewBindings.findChildViewById(rootView, id);
      if (lottieComplete == null) {
        break missingId;
      }

      id = R.id.text_complete;
      TextView textComplete = ViewBindings.findChildViewById(rootView, id);
      if (textComplete == null) {
        break missingId;
      }

      id = R.id.text_pray_content;
      TextView textPrayContent = ViewBindings.findChildViewById(rootView, id);
      if (textPrayContent == null) {
        break missingId;
      }

      id = R.id.text_pray_date;
      TextView textPrayDate = ViewBindings.findChildViewById(rootView, id);
      if (textPrayDate == null) {
        break missingId;
      }

      id = R.id.text_pray_title;
      TextView textPrayTitle = ViewBindings.findChildViewById(rootView, id);
      if (textPrayTitle == null) {
        break missingId;
      }

      id = R.id.text_pray_verse;
      TextView textPrayVerse = ViewBindings.findChildViewById(rootView, id);
      if (textPrayVerse == null) {
        break missingId;
      }

      return new ActivityPrayBinding((FrameLayout) rootView, buttonClose, buttonPrayDone,
          buttonPrayMemo, buttonPraySkip, emotionBtnCheck, imagePrayGuide, layoutComplete,
          lottieComplete, textComplete, textPrayContent, textPrayDate, textPrayTitle,
          textPrayVerse);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
