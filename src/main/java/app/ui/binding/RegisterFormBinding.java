package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smartshade_pro.R;

import viewutil.ViewBinder;

/**
 * Binds an already inflated register form. This class has no inflate, so the caller inflates the
 * layout and passes its root. Fields carry no null annotations, but bind never passes null to the
 * constructor.
 */
@SuppressWarnings("unused")
public final class RegisterFormBinding {

  private final RelativeLayout rootView;

  public final EditText emailEditText;

  public final EditText passwordEditText;

  public final TextView getHelpText;

  public final TextView helpText;

  public final Button loginButton;

  public final TextView loginText;

  public final ImageView logo;

  public final Button signUpButton;

  public final TextView emailLabel;

  public final TextView emailMessage;

  public final TextView registerMessage;

  public final TextView passwordLabel;

  public final TextView passwordMessage;

  /**
   * Private, so instances come only from bind. Argument order must follow the call in bind. Eight
   * parameters are TextView, so a swap compiles silently.
   */
  private RegisterFormBinding(
      RelativeLayout rootView,
      EditText emailEditText,
      EditText passwordEditText,
      TextView getHelpText,
      TextView helpText,
      Button loginButton,
      TextView loginText,
      ImageView logo,
      Button signUpButton,
      TextView emailLabel,
      TextView emailMessage,
      TextView registerMessage,
      TextView passwordLabel,
      TextView passwordMessage) {
    this.rootView = rootView;
    this.emailEditText = emailEditText;
    this.passwordEditText = passwordEditText;
    this.getHelpText = getHelpText;
    this.helpText = helpText;
    this.loginButton = loginButton;
    this.loginText = loginText;
    this.logo = logo;
    this.signUpButton = signUpButton;
    this.emailLabel = emailLabel;
    this.emailMessage = emailMessage;
    this.registerMessage = registerMessage;
    this.passwordLabel = passwordLabel;
    this.passwordMessage = passwordMessage;
  }

  /**
   * rootView must be a RelativeLayout, or the final cast throws ClassCastException. A null
   * rootView fails at the first lookup.
   */
  public static RegisterFormBinding bind(View rootView) {
    // Any missing child view leaves the block with its id for the error message.
    int id;
    // Ids are spelled differently from fields. editTextRegUserPassword feeds passwordEditText and
    // signUp feeds signUpButton. The password message id is textViewUserRegPasswordMessage, with a
    // different word order from its label's id textViewRegUserPasswordLabel.
    missingId: {
      id = R.ViewIds.editTextRegEmail;
      EditText emailEditText = ViewBinder.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }
      id = R.ViewIds.editTextRegUserPassword;
      EditText passwordEditText = ViewBinder.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }
      id = R.ViewIds.getHelp;
      TextView getHelpText = ViewBinder.findChildViewById(rootView, id);
      if (getHelpText == null) {
        break missingId;
      }
      id = R.ViewIds.help_text;
      TextView helpText = ViewBinder.findChildViewById(rootView, id);
      if (helpText == null) {
        break missingId;
      }
      id = R.ViewIds.login_button;
      Button loginButton = ViewBinder.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }
      id = R.ViewIds.login_text;
      TextView loginText = ViewBinder.findChildViewById(rootView, id);
      if (loginText == null) {
        break missingId;
      }
      id = R.ViewIds.logo;
      ImageView logo = ViewBinder.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }
      id = R.ViewIds.signUp;
      Button signUpButton = ViewBinder.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }
      id = R.ViewIds.textViewRegEmailLabel;
      TextView emailLabel = ViewBinder.findChildViewById(rootView, id);
      if (emailLabel == null) {
        break missingId;
      }
      id = R.ViewIds.textViewRegEmailMessage;
      TextView emailMessage = ViewBinder.findChildViewById(rootView, id);
      if (emailMessage == null) {
        break missingId;
      }
      id = R.ViewIds.textViewRegMessage;
      TextView registerMessage = ViewBinder.findChildViewById(rootView, id);
      if (registerMessage == null) {
        break missingId;
      }
      id = R.ViewIds.textViewRegUserPasswordLabel;
      TextView passwordLabel = ViewBinder.findChildViewById(rootView, id);
      if (passwordLabel == null) {
        break missingId;
      }
      id = R.ViewIds.textViewUserRegPasswordMessage;
      TextView passwordMessage = ViewBinder.findChildViewById(rootView, id);
      if (passwordMessage == null) {
        break missingId;
      }
      return new RegisterFormBinding(
          (RelativeLayout) rootView,
          emailEditText,
          passwordEditText,
          getHelpText,
          helpText,
          loginButton,
          loginText,
          logo,
          signUpButton,
          emailLabel,
          emailMessage,
          registerMessage,
          passwordLabel,
          passwordMessage);
    }
    // Reached only by a break, so id names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
