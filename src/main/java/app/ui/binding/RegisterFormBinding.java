/*
 * Wraps an already inflated registration form and exposes its thirteen child views as public final
 * fields. bind is the only way to build the object, and it takes a view tree the caller has
 * already inflated. It looks up every child by id in a fixed order and stops at the first one it
 * cannot find, throwing a NullPointerException that carries that id's resource name. Only when all
 * thirteen are found does it cast the root to RelativeLayout and call the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smartshade_pro.R;

import androidx.viewbinding.ViewBindings;

@SuppressWarnings("unused")
public final class RegisterFormBinding {

  private final RelativeLayout rootView;

  /**
   * Filled from R.id.editTextRegEmail. Several fields here have names that differ from their ids,
   * such as signUpButton from R.id.signUp, so match them through bind before renaming a layout id.
   */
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
   * The lookup order only affects the error. If both editTextRegEmail and logo are absent, the
   * message names editTextRegEmail, because it is checked first and the block is left at once.
   */
  public static RegisterFormBinding bind(View rootView) {
    // Any missing child view leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.editTextRegEmail;
      // findChildViewById returns its result already cast to the local's type. A view that has
      // this id but is not an EditText throws ClassCastException here instead of reaching the null
      // check.
      EditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }
      id = R.id.editTextRegUserPassword;
      EditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }
      id = R.id.getHelp;
      TextView getHelpText = ViewBindings.findChildViewById(rootView, id);
      if (getHelpText == null) {
        break missingId;
      }
      id = R.id.help_text;
      TextView helpText = ViewBindings.findChildViewById(rootView, id);
      if (helpText == null) {
        break missingId;
      }
      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }
      id = R.id.login_text;
      TextView loginText = ViewBindings.findChildViewById(rootView, id);
      if (loginText == null) {
        break missingId;
      }
      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }
      id = R.id.signUp;
      Button signUpButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }
      id = R.id.textViewRegEmailLabel;
      TextView emailLabel = ViewBindings.findChildViewById(rootView, id);
      if (emailLabel == null) {
        break missingId;
      }
      id = R.id.textViewRegEmailMessage;
      TextView emailMessage = ViewBindings.findChildViewById(rootView, id);
      if (emailMessage == null) {
        break missingId;
      }
      id = R.id.textViewRegMessage;
      TextView registerMessage = ViewBindings.findChildViewById(rootView, id);
      if (registerMessage == null) {
        break missingId;
      }
      id = R.id.textViewRegUserPasswordLabel;
      TextView passwordLabel = ViewBindings.findChildViewById(rootView, id);
      if (passwordLabel == null) {
        break missingId;
      }
      id = R.id.textViewUserRegPasswordMessage;
      TextView passwordMessage = ViewBindings.findChildViewById(rootView, id);
      if (passwordMessage == null) {
        break missingId;
      }
      // The RelativeLayout cast runs only after all thirteen lookups succeed. A missing child is
      // therefore reported before a wrong root type.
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
    // Reached only through break, so id still holds the id that failed. getResourceName turns it
    // into a readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
