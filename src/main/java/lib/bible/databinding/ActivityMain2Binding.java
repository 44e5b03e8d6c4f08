package lib.bible.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lib.bible.R;

/**
 * Holds a typed reference to every view with an id in R.layout.activity_main2. Each include is
 * exposed as its own binding.
 */
public final class ActivityMain2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutMainAdBinding adView;

  @NonNull
  public final LayoutMainRestrictBinding fieldRestrictMode;

  @NonNull
  public final LayoutMainFloatingDeliveryBinding floatingDelivery;

  @NonNull
  public final LayoutMainFloatingQuizBinding floatingQuiz;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LayoutMainTutorialAdBinding tutorialAdView;

  private ActivityMain2Binding(@NonNull LinearLayout rootView, @NonNull LayoutMainAdBinding adView,
      @NonNull LayoutMainRestrictBinding fieldRestrictMode,
      @NonNull LayoutMainFloatingDeliveryBinding floatingDelivery,
      @NonNull LayoutMainFloatingQuizBinding floatingQuiz, @NonNull FrameLayout fragmentContainer,
      @NonNull LayoutMainTutorialAdBinding tutorialAdView) {
    this.rootView = rootView;
    this.adView = adView;
    this.fieldRestrictMode = fieldRestrictMode;
    this.floatingDelivery = floatingDelivery;
    this.floatingQuiz = floatingQuiz;
    this.fragmentContainer = fragmentContainer;
    this.tutorialAdView = tutorialAdView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first id that is absent from the tree.
   */
  @NonNull
  public static ActivityMain2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ad_view;
      View adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }
      LayoutMainAdBinding binding_adView = LayoutMainAdBinding.bind(adView);

      id = R.id.field_restrict_mode;
      View fieldRestrictMode = ViewBindings.findChildViewById(rootView, id);
      if (fieldRestrictMode == null) {
        break missingId;
      }
      LayoutMainRestrictBinding binding_fieldRestrictMode =
          LayoutMainRestrictBinding.bind(fieldRestrictMode);

      id = R.id.floating_delivery;
      View floatingDelivery = ViewBindings.findChildViewById(rootView, id);
      if (floatingDelivery == null) {
        break missingId;
      }
      LayoutMainFloatingDeliveryBinding binding_floatingDelivery =
          LayoutMainFloatingDeliveryBinding.bind(floatingDelivery);

      id = R.id.floating_quiz;
      View floatingQuiz = ViewBindings.findChildViewById(rootView, id);
      if (floatingQuiz == null) {
        break missingId;
      }
      LayoutMainFloatingQuizBinding binding_floatingQuiz =
          LayoutMainFloatingQuizBinding.bind(floatingQuiz);

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.tutorial_ad_view;
      View tutorialAdView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialAdView == null) {
        break missingId;
      }
      LayoutMainTutorialAdBinding binding_tutorialAdView =
          LayoutMainTutorialAdBinding.bind(tutorialAdView);

      return new ActivityMain2Binding((LinearLayout) rootView, binding_adView,
          binding_fieldRestrictMode, binding_floatingDelivery, binding_floatingQuiz,
          fragmentContainer, binding_tutorialAdView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
