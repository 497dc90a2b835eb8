/*
 * Binds activity_register_user: a CoordinatorLayout root holding a scroll view, a toolbar with its
 * title text and an included registration form. inflate passes the new root to bind. bind resolves
 * the four ids in order, wraps the included form in its own binding, and throws on the first id it
 * cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.smartshade_pro.R;
import androidx.viewbinding.ViewBindings;

public final class RegisterUserBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Nested binding for the included form, whose fields live in RegisterFormBinding.
   */
  @NonNull
  public final RegisterFormBinding contentRegister;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final Toolbar toolbar;

  private RegisterUserBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ScrollView scrollView, @NonNull RegisterFormBinding contentRegister,
      @NonNull TextView toolbarTitle, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.contentRegister = contentRegister;
    this.toolbarTitle = toolbarTitle;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static RegisterUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the flag below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_register_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterUserBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by its resource name.
    int id;
    // A failed lookup breaks out here with id still set, skipping the return and reaching the
    // throw.
    missingId: {
      id = R.id.ScrollView01;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.content_register;
      View contentRegister = ViewBindings.findChildViewById(rootView, id);
      if (contentRegister == null) {
        break missingId;
      }
      // The form is wrapped before the toolbar lookups, so a failure inside the form's own bind is
      // raised first.
      RegisterFormBinding binding_contentRegister = RegisterFormBinding.bind(contentRegister);

      id = R.id.signUp_toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.toolbar_Register;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast comes after all lookups, so a root other than a CoordinatorLayout fails here
      // with ClassCastException.
      return new RegisterUserBinding((CoordinatorLayout) rootView, scrollView,
          binding_contentRegister, toolbarTitle, toolbar);
    }
    // getResourceName turns the saved id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
