/*
 * Binds the flag shown for quiz, recommend and summary prompts, a FrameLayout root with a
 * background view, a comment text, two icons, a button container, a text area and a count text.
 * bind checks seven ids in declaration order and throws on the first absent one. Only bind is
 * offered, so the caller supplies an existing view tree.
 */
package lib.bible.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lib.bible.R;

/**
 * Binding of R.layout.layout_main_floating_quiz: the quiz / recommend / summary flag.
 */
public final class LayoutMainFloatingQuizBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Plain View type, so bg_field may be any view class without a cast failure.
   */
  @NonNull
  public final View bgField;

  @NonNull
  public final TextView flagComment;

  @NonNull
  public final ImageView iconFlagComment;

  @NonNull
  public final ImageView iconFlagLeft;

  /**
   * A LinearLayout here, while the delivery flag uses a FrameLayout under the same id. Binding the
   * wrong layout's tree throws ClassCastException at this lookup.
   */
  @NonNull
  public final LinearLayout quizFlagBtn;

  @NonNull
  public final RelativeLayout textField;

  /**
   * The single count text of this flag; the delivery flag has two count texts and no
   * text_flag_count.
   */
  @NonNull
  public final TextView textFlagCount;

  /**
   * Private, so instances exist only after bind has found all seven children.
   */
  private LayoutMainFloatingQuizBinding(@NonNull FrameLayout rootView, @NonNull View bgField,
      @NonNull TextView flagComment, @NonNull ImageView iconFlagComment,
      @NonNull ImageView iconFlagLeft, @NonNull LinearLayout quizFlagBtn,
      @NonNull RelativeLayout textField, @NonNull TextView textFlagCount) {
    this.rootView = rootView;
    this.bgField = bgField;
    this.flagComment = flagComment;
    this.iconFlagComment = iconFlagComment;
    this.iconFlagLeft = iconFlagLeft;
    this.quizFlagBtn = quizFlagBtn;
    this.textField = textField;
    this.textFlagCount = textFlagCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainFloatingQuizBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id set to the id that failed; the throw after the block
    // reads it from there.
    missingId: {
      // If both bg_field and text_flag_count are missing, the message names bg_field, because
      // lookups follow declaration order.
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

      id = R.id.quiz_flag_btn;
      LinearLayout quizFlagBtn = ViewBindings.findChildViewById(rootView, id);
      if (quizFlagBtn == null) {
        break missingId;
      }

      id = R.id.text_field;
      RelativeLayout textField = ViewBindings.findChildViewById(rootView, id);
      if (textField == null) {
        break missingId;
      }

      id = R.id.text_flag_count;
      TextView textFlagCount = ViewBindings.findChildViewById(rootView, id);
      if (textFlagCount == null) {
        break missingId;
      }

      // The root cast needs a FrameLayout and runs only after every child was found.
      return new LayoutMainFloatingQuizBinding((FrameLayout) rootView, bgField, flagComment,
          iconFlagComment, iconFlagLeft, quizFlagBtn, textField, textFlagCount);
    }
    // The message is the fixed prefix followed by the resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
