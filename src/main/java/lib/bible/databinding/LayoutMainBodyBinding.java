/*
 * Binds the main body layout, a LinearLayout root holding two copies of the content layout. bind
 * finds each copy by id and wraps it in its own LayoutMainContentBinding, and both inflate
 * overloads end in bind.
 */
package lib.bible.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lib.bible.R;

/**
 * Views of R.layout.layout_main_body: the primary and the side content.
 */
public final class LayoutMainBodyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both fields bind the same content layout and differ only in the id each copy was found under.
   */
  @NonNull public final LayoutMainContentBinding containerMainContent1;
  @NonNull public final LayoutMainContentBinding containerMainContent2;

  private LayoutMainBodyBinding(@NonNull LinearLayout rootView, @NonNull LayoutMainContentBinding containerMainContent1, @NonNull LayoutMainContentBinding containerMainContent2) {
    this.rootView = rootView;
    this.containerMainContent1 = containerMainContent1;
    this.containerMainContent2 = containerMainContent2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainBodyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMainBodyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to resolve the root's layout params. The view is added by hand
    // below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_main_body, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first id that is absent.
   */
  @NonNull
  public static LayoutMainBodyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container_main_content1;
      View containerMainContent1 = ViewBindings.findChildViewById(rootView, id);
      if (containerMainContent1 == null) break missingId;
      // The first copy is bound before the second id is looked up. A view missing inside copy 1
      // therefore throws from LayoutMainContentBinding.bind, even when copy 2 is also absent.
      LayoutMainContentBinding binding_containerMainContent1 = LayoutMainContentBinding.bind(containerMainContent1);
      id = R.id.container_main_content2;
      View containerMainContent2 = ViewBindings.findChildViewById(rootView, id);
      if (containerMainContent2 == null) break missingId;
      LayoutMainContentBinding binding_containerMainContent2 = LayoutMainContentBinding.bind(containerMainContent2);
      return new LayoutMainBodyBinding((LinearLayout) rootView, binding_containerMainContent1, binding_containerMainContent2);
    }
    // This is reached only through break missingId, with id still holding the id whose lookup
    // failed. getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
