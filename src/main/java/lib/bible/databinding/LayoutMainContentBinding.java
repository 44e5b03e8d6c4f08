/*
 * Binds the content layout, a LinearLayout root with five numbered rows. bind looks up all
 * twenty-five child views by id in a fixed order and stops at the first one that is absent. Both
 * inflate overloads funnel into bind, so every instance returned has every field set.
 * LayoutMainBodyBinding calls bind once for each included copy of this layout.
 */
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
 * Views of R.layout.layout_main_content: five verse rows, each with title, text, help text and extra button.
 */
public final class LayoutMainContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The lookup result is cast to TextView. If the view under one of these ids has another class,
   * bind throws ClassCastException at that lookup rather than the NullPointerException used for
   * absent ids.
   */
  @NonNull public final TextView btnExtra1;
  @NonNull public final TextView btnExtra2;
  @NonNull public final TextView btnExtra3;
  @NonNull public final TextView btnExtra4;
  @NonNull public final TextView btnExtra5;
  /**
   * Fields sharing a digit come from ids sharing that digit, such as layout_content3 and
   * text_title3. Nothing in bind links them beyond that naming.
   */
  @NonNull public final LinearLayout layoutContent1;
  @NonNull public final LinearLayout layoutContent2;
  @NonNull public final LinearLayout layoutContent3;
  @NonNull public final LinearLayout layoutContent4;
  @NonNull public final LinearLayout layoutContent5;
  /**
   * The help texts are bound like the titles and main texts, as required views. A layout without
   * them cannot be bound, even if a row never shows help.
   */
  @NonNull public final TextView textHelpContent1;
  @NonNull public final TextView textHelpContent2;
  @NonNull public final TextView textHelpContent3;
  @NonNull public final TextView textHelpContent4;
  @NonNull public final TextView textHelpContent5;
  @NonNull public final TextView textMainContent1;
  @NonNull public final TextView textMainContent2;
  @NonNull public final TextView textMainContent3;
  @NonNull public final TextView textMainContent4;
  @NonNull public final TextView textMainContent5;
  @NonNull public final TextView textTitle1;
  @NonNull public final TextView textTitle2;
  @NonNull public final TextView textTitle3;
  @NonNull public final TextView textTitle4;
  @NonNull public final TextView textTitle5;

  /**
   * The constructor is private, so instances come only from bind after every lookup has succeeded.
   * Its arguments are the root followed by the twenty-five children, grouped as buttons,
   * containers, help texts, main texts and titles.
   */
  private LayoutMainContentBinding(@NonNull LinearLayout rootView, @NonNull TextView btnExtra1, @NonNull TextView btnExtra2, @NonNull TextView btnExtra3, @NonNull TextView btnExtra4, @NonNull TextView btnExtra5, @NonNull LinearLayout layoutContent1, @NonNull LinearLayout layoutContent2, @NonNull LinearLayout layoutContent3, @NonNull LinearLayout layoutContent4, @NonNull LinearLayout layoutContent5, @NonNull TextView textHelpContent1, @NonNull TextView textHelpContent2, @NonNull TextView textHelpContent3, @NonNull TextView textHelpContent4, @NonNull TextView textHelpContent5, @NonNull TextView textMainContent1, @NonNull TextView textMainContent2, @NonNull TextView textMainContent3, @NonNull TextView textMainContent4, @NonNull TextView textMainContent5, @NonNull TextView textTitle1, @NonNull TextView textTitle2, @NonNull TextView textTitle3, @NonNull TextView textTitle4, @NonNull TextView textTitle5) {
    this.rootView = rootView;
    this.btnExtra1 = btnExtra1;
    this.btnExtra2 = btnExtra2;
    this.btnExtra3 = btnExtra3;
    this.btnExtra4 = btnExtra4;
    this.btnExtra5 = btnExtra5;
    this.layoutContent1 = layoutContent1;
    this.layoutContent2 = layoutContent2;
    this.layoutContent3 = layoutContent3;
    this.layoutContent4 = layoutContent4;
    this.layoutContent5 = layoutContent5;
    this.textHelpContent1 = textHelpContent1;
    this.textHelpContent2 = textHelpContent2;
    this.textHelpContent3 = textHelpContent3;
    this.textHelpContent4 = textHelpContent4;
    this.textHelpContent5 = textHelpContent5;
    this.textMainContent1 = textMainContent1;
    this.textMainContent2 = textMainContent2;
    this.textMainContent3 = textMainContent3;
    this.textMainContent4 = textMainContent4;
    this.textMainContent5 = textMainContent5;
    this.textTitle1 = textTitle1;
    this.textTitle2 = textTitle2;
    this.textTitle3 = textTitle3;
    this.textTitle4 = textTitle4;
    this.textTitle5 = textTitle5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater ignores the root's layout_ attributes from the XML.
    // Callers that need them must use the three-argument overload with a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMainContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation and is added afterwards only when attachToParent
    // is true. Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_main_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first id that is absent.
   */
  @NonNull
  public static LayoutMainContentBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves the labeled block through break missingId and skips the return.
    // Because id is set just before each lookup, after the block it names the view that was
    // absent.
    missingId: {
      // Lookups run as five buttons, five containers, five help texts, five main texts, then five
      // titles. If text_help_content2 and text_title1 are both missing, the message names
      // text_help_content2, since it comes first.
      id = R.id.btn_extra1;
      TextView btnExtra1 = ViewBindings.findChildViewById(rootView, id);
      if (btnExtra1 == null) break missingId;
      id = R.id.btn_extra2;
      TextView btnExtra2 = ViewBindings.findChildViewById(rootView, id);
      if (btnExtra2 == null) break missingId;
      id = R.id.btn_extra3;
      TextView btnExtra3 = ViewBindings.findChildViewById(rootView, id);
      if (btnExtra3 == null) break missingId;
      id = R.id.btn_extra4;
      TextView btnExtra4 = ViewBindings.findChildViewById(rootView, id);
      if (btnExtra4 == null) break missingId;
      id = R.id.btn_extra5;
      TextView btnExtra5 = ViewBindings.findChildViewById(rootView, id);
      if (btnExtra5 == null) break missingId;
      // Each of the twenty-five lookups follows the same pattern, so adding a child view means
      // adding an id, a lookup, a null check, a field and a constructor argument in matching
      // order.
      id = R.id.layout_content1;
      LinearLayout layoutContent1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent1 == null) break missingId;
      id = R.id.layout_content2;
      LinearLayout layoutContent2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent2 == null) break missingId;
      id = R.id.layout_content3;
      LinearLayout layoutContent3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent3 == null) break missingId;
      id = R.id.layout_content4;
      LinearLayout layoutContent4 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent4 == null) break missingId;
      id = R.id.layout_content5;
      LinearLayout layoutContent5 = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent5 == null) break missingId;
      id = R.id.text_help_content1;
      TextView textHelpContent1 = ViewBindings.findChildViewById(rootView, id);
      if (textHelpContent1 == null) break missingId;
      id = R.id.text_help_content2;
      TextView textHelpContent2 = ViewBindings.findChildViewById(rootView, id);
      if (textHelpContent2 == null) break missingId;
      id = R.id.text_help_content3;
      TextView textHelpContent3 = ViewBindings.findChildViewById(rootView, id);
      if (textHelpContent3 == null) break missingId;
      id = R.id.text_help_content4;
      TextView textHelpContent4 = ViewBindings.findChildViewById(rootView, id);
      if (textHelpContent4 == null) break missingId;
      id = R.id.text_help_content5;
      TextView textHelpContent5 = ViewBindings.findChildViewById(rootView, id);
      if (textHelpContent5 == null) break missingId;
      id = R.id.text_main_content1;
      TextView textMainContent1 = ViewBindings.findChildViewById(rootView, id);
      if (textMainContent1 == null) break missingId;
      id = R.id.text_main_content2;
      TextView textMainContent2 = ViewBindings.findChildViewById(rootView, id);
      if (textMainContent2 == null) break missingId;
      id = R.id.text_main_content3;
      TextView textMainContent3 = ViewBindings.findChildViewById(rootView, id);
      if (textMainContent3 == null) break missingId;
      id = R.id.text_main_content4;
      TextView textMainContent4 = ViewBindings.findChildViewById(rootView, id);
      if (textMainContent4 == null) break missingId;
      id = R.id.text_main_content5;
      TextView textMainContent5 = ViewBindings.findChildViewById(rootView, id);
      if (textMainContent5 == null) break missingId;
      id = R.id.text_title1;
      TextView textTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (textTitle1 == null) break missingId;
      id = R.id.text_title2;
      TextView textTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (textTitle2 == null) break missingId;
      id = R.id.text_title3;
      TextView textTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (textTitle3 == null) break missingId;
      id = R.id.text_title4;
      TextView textTitle4 = ViewBindings.findChildViewById(rootView, id);
      if (textTitle4 == null) break missingId;
      id = R.id.text_title5;
      TextView textTitle5 = ViewBindings.findChildViewById(rootView, id);
      if (textTitle5 == null) break missingId;
      // This is reached only when all twenty-five views were found. The root itself must be a
      // LinearLayout, or this cast throws ClassCastException.
      return new LayoutMainContentBinding((LinearLayout) rootView, btnExtra1, btnExtra2, btnExtra3, btnExtra4, btnExtra5, layoutContent1, layoutContent2, layoutContent3, layoutContent4, layoutContent5, textHelpContent1, textHelpContent2, textHelpContent3, textHelpContent4, textHelpContent5, textMainContent1, textMainContent2, textMainContent3, textMainContent4, textMainContent5, textTitle1, textTitle2, textTitle3, textTitle4, textTitle5);
    }
    // The exception message is the fixed prefix followed by the resource name of the first missing
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
