/*
 * Binds the activity_login layout: email and password inputs with their wrapping layouts, several
 * buttons and text views, two spacers, a Facebook LoginButton, a Google SignInButton and an
 * included loading screen. inflate builds the tree and passes its root to bind. bind resolves each
 * required id in order and builds the holder only if every one is present. The first absent id
 * stops the search and is reported by resource name in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.smartshade_pro.R;
import androidx.viewbinding.ViewBindings;

/**
 * All fields are final and set once in the private constructor, so bind is the only way to get an
 * instance.
 */
public final class LoginBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView accountSignText;

  @NonNull
  public final Button forgetPasswordButton;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView confirmationText;

  /**
   * The inner edit text of the password field. passwordLayout holds the TextInputLayout around it,
   * and each comes from its own id.
   */
  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final Button facebookButton;

  @NonNull
  public final Button googleButton;

  /**
   * Nested binding over the included loading view, not the view itself.
   */
  @NonNull
  public final BleLoadingBinding loadingScreen;

  /**
   * This field is typed as the Facebook SDK widget and googleSignInButton as the Play services
   * one, so the layout must declare exactly these classes under those ids.
   */
  @NonNull
  public final LoginButton facebookLoginButton;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final Button privacyPolicyButton;

  @NonNull
  public final SignInButton googleSignInButton;

  @NonNull
  public final Button signUpWithEmailButton;

  @NonNull
  public final TextView socialSignInText;

  @NonNull
  public final Space space1;

  @NonNull
  public final Space space2;

  @NonNull
  public final Button termsOfServicesButton;

  @NonNull
  public final TextView registerLink;

  /**
   * The parameter order follows bind's lookup order. Many neighbours share Button or TextView, so
   * a swap would compile and bind views to the wrong fields.
   */
  private LoginBinding(@NonNull RelativeLayout rootView, @NonNull TextView accountSignText,
      @NonNull Button forgetPasswordButton, @NonNull Button loginButton,
      @NonNull TextView confirmationText, @NonNull TextInputEditText passwordInput,
      @NonNull TextInputLayout passwordLayout, @NonNull TextInputEditText emailInput,
      @NonNull TextInputLayout emailLayout, @NonNull Button facebookButton,
      @NonNull Button googleButton, @NonNull BleLoadingBinding loadingScreen,
      @NonNull LoginButton facebookLoginButton, @NonNull ImageView logo,
      @NonNull Button privacyPolicyButton, @NonNull SignInButton googleSignInButton,
      @NonNull Button signUpWithEmailButton, @NonNull TextView socialSignInText,
      @NonNull Space space1, @NonNull Space space2, @NonNull Button termsOfServicesButton,
      @NonNull TextView registerLink) {
    this.rootView = rootView;
    this.accountSignText = accountSignText;
    this.forgetPasswordButton = forgetPasswordButton;
    this.loginButton = loginButton;
    this.confirmationText = confirmationText;
    this.passwordInput = passwordInput;
    this.passwordLayout = passwordLayout;
    this.emailInput = emailInput;
    this.emailLayout = emailLayout;
    this.facebookButton = facebookButton;
    this.googleButton = googleButton;
    this.loadingScreen = loadingScreen;
    this.facebookLoginButton = facebookLoginButton;
    this.logo = logo;
    this.privacyPolicyButton = privacyPolicyButton;
    this.googleSignInButton = googleSignInButton;
    this.signUpWithEmailButton = signUpWithEmailButton;
    this.socialSignInText = socialSignInText;
    this.space1 = space1;
    this.space2 = space2;
    this.termsOfServicesButton = termsOfServicesButton;
    this.registerLink = registerLink;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the returned root stands alone until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches here. The flag only decides whether the root is added to parent
    // afterwards, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by its resource name.
    int id;
    // Breaking out of this block skips the return and lands on the throw, with id naming the view
    // that was not found.
    missingId: {
      id = R.id.account_sign_text;
      // The generic lookup casts to TextView here, so a view of another class under this id throws
      // ClassCastException instead of breaking out.
      TextView accountSignText = ViewBindings.findChildViewById(rootView, id);
      if (accountSignText == null) {
        break missingId;
      }

      id = R.id.bForgetPassword;
      Button forgetPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (forgetPasswordButton == null) {
        break missingId;
      }

      id = R.id.bLogin;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      // This id is read into a TextView called confirmationText. The field name differs from the
      // id, so edit the id line when the layout changes.
      id = R.id.confirmation_button;
      TextView confirmationText = ViewBindings.findChildViewById(rootView, id);
      if (confirmationText == null) {
        break missingId;
      }

      id = R.id.etPassword;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.etPasswordLayout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.etUserEmail;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.etUserEmailLayout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.facebookButton;
      Button facebookButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookButton == null) {
        break missingId;
      }

      id = R.id.googleButton;
      Button googleButton = ViewBindings.findChildViewById(rootView, id);
      if (googleButton == null) {
        break missingId;
      }

      id = R.id.loadingScreen;
      // The included loading layout is found as a plain View and then given to
      // BleLoadingBinding.bind, which resolves its inner views.
      View loadingScreen = ViewBindings.findChildViewById(rootView, id);
      if (loadingScreen == null) {
        break missingId;
      }
      BleLoadingBinding binding_loadingScreen = BleLoadingBinding.bind(loadingScreen);

      id = R.id.login_button;
      LoginButton facebookLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookLoginButton == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      Button privacyPolicyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyButton == null) {
        break missingId;
      }

      id = R.id.sign_in_google_button;
      SignInButton googleSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (googleSignInButton == null) {
        break missingId;
      }

      id = R.id.signUpWithEmail;
      Button signUpWithEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpWithEmailButton == null) {
        break missingId;
      }

      // Another id-to-type pairing to keep in step with the layout: socialSignInWebView must be a
      // TextView.
      id = R.id.socialSignInWebView;
      TextView socialSignInText = ViewBindings.findChildViewById(rootView, id);
      if (socialSignInText == null) {
        break missingId;
      }

      // Spacers are required as well, so removing one from the layout makes bind throw even though
      // nothing here reads it.
      id = R.id.space1;
      Space space1 = ViewBindings.findChildViewById(rootView, id);
      if (space1 == null) {
        break missingId;
      }

      id = R.id.space2;
      Space space2 = ViewBindings.findChildViewById(rootView, id);
      if (space2 == null) {
        break missingId;
      }

      id = R.id.terms_of_services;
      Button termsOfServicesButton = ViewBindings.findChildViewById(rootView, id);
      if (termsOfServicesButton == null) {
        break missingId;
      }

      id = R.id.tvRegisterLink;
      TextView registerLink = ViewBindings.findChildViewById(rootView, id);
      if (registerLink == null) {
        break missingId;
      }

      // The root cast happens only after all lookups, so a wrong root type shows up only once
      // every child was found.
      return new LoginBinding((RelativeLayout) rootView, accountSignText, forgetPasswordButton,
          loginButton, confirmationText, passwordInput, passwordLayout, emailInput, emailLayout,
          facebookButton, googleButton, binding_loadingScreen, facebookLoginButton, logo,
          privacyPolicyButton, googleSignInButton, signUpWithEmailButton, socialSignInText, space1,
          space2, termsOfServicesButton, registerLink);
    }
    // Only the first missing id is reported; the ids after it in the order above are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
