/*
 * Binds the floating delivery flag, a FrameLayout root holding a background view, two comment
 * texts, two icons, a button container, two count texts and a text area. Only bind is offered, so
 * the view tree must already exist. bind checks nine ids in declaration order and throws on the
 * first one absent, so a returned binding always has every field set.
 */
package lib.bible.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lib.bible.R;

/**
 * Binding of R.layout.layout_main_floating_delivery: the floating next-delivery flag.
 */
public final class LayoutMainFloatingDeliveryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View, so any view class under bg_field is accepted without a cast failure.
   */
  @NonNull
  public final View bgField;

  @NonNull
  public final TextView flagComment;

  @NonNull
  public final TextView flagSubComment;

  @NonNull
  public final ImageView iconFlagComment;

  @NonNull
  public final ImageView iconFlagLeft;

  /**
   * LayoutMainFloatingQuizBinding uses the same id but expects a LinearLayout, while this binding
   * expects a FrameLayout. Each binding must get its own layout's tree, or this lookup throws
   * ClassCastException.
   */
  @NonNull
  public final FrameLayout quizFlagBtn;

  @NonNull
  public final TextView textDeliveryCount;

  /**
   * This layout has two count texts and a sub-comment, so it requires nine ids where the quiz flag
   * requires seven.
   */
  @NonNull
  public final TextView textDeliveryCount2;

  @NonNull
  public final RelativeLayout textField;

  /**
   * The constructor is private, so the only way to get an instance is bind, after every lookup has
   * passed.
   */
  private LayoutMainFloatingDeliveryBinding(@NonNull FrameLayout rootView, @NonNull View bgField,
      @NonNull TextView flagComment, @NonNull TextView flagSubComment,
      @NonNull ImageView iconFlagComment, @NonNull ImageView iconFlagLeft,
      @NonNull FrameLayout quizFlagBtn, @NonNull TextView textDeliveryCount,
      @NonNull TextView textDeliveryCount2, @NonNull RelativeLayout textField) {
    this.rootView = rootView;
    this.bgField = bgField;
    this.flagComment = flagComment;
    this.flagSubComment = flagSubComment;
    this.iconFlagComment = iconFlagComment;
    this.iconFlagLeft = iconFlagLeft;
    this.quizFlagBtn = quizFlagBtn;
    this.textDeliveryCount = textDeliveryCount;
    this.textDeliveryCount2 = textDeliveryCount2;
    this.textField = textField;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainFloatingDeliveryBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this block, and id keeps the id that failed, so the code
    // after the block can report it.
    missingId: {
      id = R.id.bg_field;
      View bgField = ViewBindings.findChildViewById(rootView, id);
      if (bgField == null) {
        break missingId;
      }

      id = R.id.flag_comment;
      TextView flagComment = ViewBindings.findChildViewById(rootView, id);
      if (flagComment == null) {
        break missingId;
      }

      id = R.id.flag_sub_comment;
      TextView flagSubComment = ViewBindings.findChildViewById(rootView, id);
      if (flagSubComment == null) {
        break missingId;
      }

      id = R.id.icon_flag_comment;
      ImageView iconFlagComment = ViewBindings.findChildViewById(rootView, id);
      if (iconFlagComment == null) {
        break missingId;
      }

      id = R.id.icon_flag_left;
      ImageView iconFlagLeft = ViewBindings.findChildViewById(rootView, id);
      if (iconFlagLeft == null) {
        break missingId;
      }

      // A quiz_flag_btn view of any class other than FrameLayout fails here with
      // ClassCastException, not with the missing-view message.
      id = R.id.quiz_flag_btn;
      FrameLayout quizFlagBtn = ViewBindings.findChildViewById(rootView, id);
      if (quizFlagBtn == null) {
        break missingId;
      }

      id = R.id.text_delivery_count;
      TextView textDeliveryCount = ViewBindings.findChildViewById(rootView, id);
      if (textDeliveryCount == null) {
        break missingId;
      }

      id = R.id.text_delivery_count2;
      TextView textDeliveryCount2 = ViewBindings.findChildViewById(rootView, id);
      if (textDeliveryCount2 == null) {
        break missingId;
      }

      id = R.id.text_field;
      RelativeLayout textField = ViewBindings.findChildViewById(rootView, id);
      if (textField == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout; any other root class throws ClassCastException
      // here, after all child lookups have succeeded.
      return new LayoutMainFloatingDeliveryBinding((FrameLayout) rootView, bgField, flagComment,
          flagSubComment, iconFlagComment, iconFlagLeft, quizFlagBtn, textDeliveryCount,
          textDeliveryCount2, textField);
    }
    // This runs only after a break; the message ends with the resource name of the first absent
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
