package com.Login

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.devices2.AppConfig
import app.ui.binding.LoginBinding
import auth.AuthCallback
import auth.AuthManager
import auth.AuthUtils
import com.amplifyframework.auth.AuthException
import com.amplifyframework.auth.result.AuthResetPasswordResult
import com.amplifyframework.auth.result.AuthSignInResult
import com.amplifyframework.auth.result.step.AuthResetPasswordStep
import com.amplifyframework.core.Amplify
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.belrario.mvvm.ui.NavMainActivity
import command.CommandDialog
import com.smartshade_pro.R
import signin.SignInFlow
import signin.SignInResultContract
import authresult.GoogleActivityResult
import kotlin.system.exitProcess

/**
 * Login screen with four ways in: Cognito username and password through Amplify, Google, Facebook,
 * and a hosted web sign-in that returns through a myapp deep link. The Facebook path calls
 * launchUser itself. The Cognito and Google paths pass this activity to AuthManager, and
 * onAuthChanged is what opens the main screen.
 */
class LoginActivity : AppCompatActivity(), View.OnClickListener, AuthCallback {

    /**
     * Every log line from this class is tagged "SSSS LoginActivity".
     */
    private val TAG = "SSSS " + LoginActivity::class.java.simpleName

    /**
     * Assigned first thing in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: LoginBinding

    /**
     * Built in onCreate from options that request an ID token and email.
     */
    private lateinit var googleSignInClient: GoogleSignInClient

    /**
     * Launchers must be registered before the activity is started, so they are property
     * initializers. SignUpConfirm (from alreadyGotCode) and RegisterUser (from signUpNewUser) both
     * report back through onSignUpActivityResult.
     */
    private val signUpLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onSignUpActivityResult(result)
    }

    /**
     * Launched only from onResetPasswordResult, with ForgotPasswordActivity; its result is handled
     * in onForgotPasswordActivityResult.
     */
    private val forgotPasswordLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onForgotPasswordActivityResult(result)
    }

    /**
     * Only the resultCode of the GoogleActivityResult is read.
     */
    private val googleSignInLauncher = registerForActivityResult(
        SignInResultContract()
    ) { result ->
        onGoogleSignInResult(result)
    }

    /**
     * Shared by the Facebook button callback and onActivityResult; the Facebook callback fires
     * only after results are forwarded into it.
     */
    private val callbackManager = CallbackManager.Factory.create()
    /**
     * Holds the most recently created alert; each showMessageDialog overwrites it.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Null until the first showProgressDialog; dismissProgressDialog relies on that null throwing
     * and being caught.
     */
    private var progressDialog: ProgressDialog? = null

    companion object

    /* Authentication Methods Start ---------------------------------------------*/

    /*
        Cognito Auth Functions Start-----------------------------------------------------------
     */

    // Method for cognito sign in
    private fun signInCognito(username: String, password: String) {

        // Only the username is logged, never the password.
        Log.d(TAG, "signInCognito: username=$username")

        // If either field is empty, the call returns silently with no dialog and no network call.
        if (username.isNotEmpty() && password.isNotEmpty()) {
            // Success goes to onSignInResult and failure to onSignInError; both hop to the UI
            // thread before touching dialogs.
            Amplify.Auth.signIn(
                username, password,
                { result: AuthSignInResult -> onSignInResult(result) },
                { error: AuthException -> onSignInError(error) }
            )
            // The failure and incomplete-step paths close this spinner, because showMessageDialog
            // dismisses it first.
            showProgressDialog("Signing in...")
        }
    }

    private fun validateServerClientId() {
        val serverClientId = getString(R.string.server_client_id)
        val suffix = ".apps.googleusercontent.com"
        // Trim drops every char up to a space, control chars included. "
        // id.apps.googleusercontent.com " passes; "id" logs a warning and shows a long toast, but
        // onCreate carries on.
        if (!serverClientId.trim { it <= ' ' }.endsWith(suffix)) {
            val message =
                "Invalid server client ID in strings.xml, must end with $suffix"
            Log.w(TAG, message)
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * A null task (from onGoogleSignInResult) goes straight to the status fetch. A real task
     * (request code 9002) must first yield an account: getResult throws ApiException on a failed
     * sign-in, which skips the fetch and only logs.
     */
    private fun handleGoogleSignInResult(completedTask: Task<GoogleSignInAccount>?) {
        try {
            if (completedTask != null) {
                val account = completedTask.getResult(ApiException::class.java)
            }

            //Fetch the Auth status
            AuthManager.fetchGoogleAuthStatus(this)
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w(TAG, "handleSignInResult:error", e)
        }
    }

    /*
        Cognito Auth Functions End -----------------------------------------------------------
    */



    /* Authentication Methods End ---------------------------------------------*/


    /* Utilising Methods Start ---------------------------------------------*/

    private fun launchUser() {
        // NavMainActivity is started without finishing this activity, so the login screen stays in
        // the back stack.
        Log.e(TAG, "lanuchUser: Authenticated! Ready to proceed.")

        startActivity(Intent(this, NavMainActivity::class.java))
    }

    private fun openUrl(Url: String) {
        // ACTION_VIEW with the parsed URL, in the same shape as signUpWebView; the extra is set on
        // a Bundle and copied into the intent.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(Url))
        val bundle = Bundle()
        bundle.putBoolean("new_window", true) //sets new window
        intent.putExtras(bundle)

        startActivity(intent)
    }

    /* Utilising Methods End ---------------------------------------------*/


    /*
        Facebook Auth Methods Start ------------------------------------------------------------
     */

    private fun setupFacebookLogin() {

        // A successful Facebook login stores the user id with an "FB_" prefix (userId "12345"
        // becomes "FB_12345"), then the provider and the access token, and opens the main screen
        // without going through AuthManager. Cancel and error only log.
        binding.facebookLoginButton.registerCallback(callbackManager,
            object : FacebookCallback<LoginResult> {

                override fun onSuccess(loginResult: LoginResult) {
                    Log.d(TAG, "FB on Success: ")
                    Log.d(TAG, "onSuccess: accessToken received")
                    // Only the expiry and user id are logged, not the token string.
                    Log.d(TAG, "onSuccess: accessToken exp=${loginResult.accessToken.expires}")
                    Log.d(TAG, "onSuccess: id=${loginResult.accessToken.userId}")

                    AuthUtils.saveUserId("FB_" + loginResult.accessToken.userId)
                    AuthUtils.saveProvider(AuthUtils.AuthProvider.Facebook)
                    AuthUtils.saveAccessToken(loginResult.accessToken.token)

                    launchUser()
                }

                override fun onCancel() {
                    Log.d(TAG, "onCancel: ")
                }

                override fun onError(exception: FacebookException) {
                    Log.d(TAG, "onError: ")
                }
            })
    }

    /*
        Facebook Auth Methods End ------------------------------------------------------------
     */


    /*
        Code called in interaction with UI
    */

    // Method to show the dialog
    private fun showMessageDialog(title: String, error: String) {

        // The spinner is closed first so it does not stay over the alert; an empty error string
        // gives a dialog with only a title.
        dismissProgressDialog()

        val alertBuilder = AlertDialog.Builder(this)
        alertBuilder.setTitle(title).setMessage(error)
            .setPositiveButton("OK") { dialog, whichButton ->

                try {
                    // Any exception from dismissing is swallowed, so a tap on a stale dialog does
                    // nothing.
                    alertDialog!!.dismiss()
                } catch (e: Exception) {

                }
            }

        // Once overwritten, an older alert that is still showing is no longer referenced here.
        alertDialog = alertBuilder.create()
        alertDialog!!.show()
    }

    // Method to show progress Dialog
    private fun showProgressDialog(title: String) {

        // Closing the previous spinner keeps at most one spinner tracked by the field.
        dismissProgressDialog()

        progressDialog = ProgressDialog(this)
        progressDialog!!.setTitle(title)
        progressDialog!!.show()
    }

    // Method to dismiss progress dialog
    private fun dismissProgressDialog() {
        try {
            // Before any spinner exists, !! throws NullPointerException, which is caught, so the
            // call does nothing.
            progressDialog!!.dismiss()
        } catch (e: Exception) {

        }
    }

    /* General Methods Start  -------------------------------------------------------*/

    fun alreadyGotCode(view: View?) {

        // Runs on every onResume and also as a view click handler. Whenever AppConfig holds a
        // non-empty "USERNAME" or "USER EMAIL", SignUpConfirm opens with source "signup" and both
        // values.
        val intent = Intent(this, SignUpConfirm::class.java)
        intent.putExtra("source", "signup")

        val name = AppConfig.getString("USERNAME", "")
        val email = AppConfig.getString("USER EMAIL", "")

        if (name.isNotEmpty() || email.isNotEmpty()) {

            Log.e(TAG, "alreadyGotCode: username=$name")
            Log.e(TAG, "alreadyGotCode: email=$email")

            intent.putExtra("name", name)
            intent.putExtra("email", email)

            signUpLauncher.launch(intent)
        } else {
            Log.e(TAG, "alreadyGotCode: no code sent before")
        }
    }

    fun emptySpaceOnClick(view: View?) {
        // Writes to standard output only, not to Logcat under TAG.
        println("SSS login empty space clicked.")
    }

    fun forgotPassword(view: View?) {

        // Only an empty field is rejected; whitespace is sent as the username. The prompt goes in
        // the dialog title, with an empty message.
        if (binding.emailInput.text.toString().isEmpty()) {
            showMessageDialog("Enter your username or email", "")
            return
        }

        showProgressDialog("Sending verification code")

        // The field text is the username for the reset. A code-delivery step continues in
        // onResetPasswordResult; errors go to onResetPasswordError.
        Amplify.Auth.resetPassword(
            binding.emailInput.text.toString(),
            { result -> onResetPasswordResult(result) },
            { error -> onResetPasswordError(error) }
        )
    }

    private fun showResetPasswordError(error: AuthException) {

        // A null exception message is shown as the text "null", because toString is called on the
        // nullable value.
        showMessageDialog("Something went wrong", error.message.toString())
    }

    /**
     * The interface's own onAuthChanged runs first, then the main screen opens.
     */
    override fun onAuthChanged() {
        super.onAuthChanged()

        launchUser()
    }

    // Log In with Cognito
    fun logIn(view: View?) {

        Log.d(TAG, "logIn: Cognito Login button on click")

        // Field values are passed untrimmed, so leading or trailing spaces reach Cognito.
        val name = binding.emailInput.text.toString()
        val password = binding.passwordInput.text.toString()

        signInCognito(name, password)
    }

    // FB login related
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Facebook Login related
        callbackManager.onActivityResult(requestCode, resultCode, data)

        // On ComponentActivity, the super call also lets the result registry deliver launcher
        // results.
        super.onActivityResult(requestCode, resultCode, data)

        Log.e(TAG, "onActivityResult: The request code =$requestCode")

        // Activity result of cognito sign up
        if (requestCode == 1) {

            // Branch for request code 1 mirrors onSignUpActivityResult, but it uses !! on data and
            // on the "name" extra. A RESULT_OK without them throws here.
            Log.d(TAG, "onActivityResult: name =" + data?.getStringExtra("name"))

            if (resultCode == RESULT_OK) {

                val username = data!!.getStringExtra("name")!!
                if (username.isNotEmpty()) {

                    binding.emailInput.setText(username)
                    binding.passwordInput.setText("")
                    binding.passwordInput.requestFocus()
                }
                var pass = data.getStringExtra("password")
                if (pass.isNullOrEmpty()) {
                    pass = AppConfig.getString("USER PASS", "")
                }

                if (pass!!.isNotEmpty()) {
                    binding.passwordInput.setText(pass)
                }

                if (username.isNotEmpty() && pass.isNotEmpty()) {
                    signInCognito(username, pass)
                }
            }
        } else if (requestCode == 3) { // Activity request code of new password from Forget Password

            if (resultCode == RESULT_OK) {

                // Branch for request code 3 mirrors onForgotPasswordActivityResult; null data
                // makes all three values null and nothing happens.
                val newPassword = data?.getStringExtra("newPass")
                val code = data?.getStringExtra("code")
                val usernameNew = data?.getStringExtra("name")

                if (newPassword != null && code != null) {
                    if (newPassword.isNotEmpty() && code.isNotEmpty()) {

                        showProgressDialog("Setting new password...")

                        Amplify.Auth.confirmResetPassword(
                            newPassword, code,
                            { onNewPasswordConfirmed(usernameNew, newPassword) },
                            { error -> onConfirmResetError(error) }
                        )
                    }
                }
            }
        } else if (requestCode == 9002) { // for google

            // The Task returned from this call is always completed, no need to attach
            // a listener.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            // The Google task goes through the ApiException check in handleGoogleSignInResult.
            handleGoogleSignInResult(task)
        }
    }

    /**
     * Back never returns to an earlier screen: the task is moved behind others and this app's
     * process is killed.
     */
    override fun onBackPressed() {
        moveTaskToBack(true)
        Process.killProcess(Process.myPid())
        exitProcess(1)
    }

    override fun onClick(v: View) {
        // Both Google ids build a SignInFlow intent with one default-built provider and launch it
        // through googleSignInLauncher.
        when (v.id) {
            R.id.sign_in_google_button,  // Google button click
            R.id.googleButton -> {

                val signInIntent = SignInFlow.getInstance()
                    .builder()
                    .setProviders(
                        listOf(
                            SignInFlow.Provider.Builder()
                                .build()
                        )
                    )
                    .build()
                googleSignInLauncher.launch(signInIntent)
            }

            R.id.facebookButton -> {
                // Clicks the Facebook SDK button so the callback registered in setupFacebookLogin
                // handles the login.
                binding.facebookLoginButton.performClick()
            }

            else -> {
                Log.e(TAG, "Wrong onclick listener")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated before anything else, because setupFacebookLogin and the click listeners below
        // read binding.
        binding = LoginBinding.inflate(layoutInflater)
        setContentView(binding.rootView)

        // Checked before the same string is used as the ID-token client id below.
        validateServerClientId()

        /*
            For Google Login
        */
        // Configure sign-in to request the user's ID token and email address.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.server_client_id))
            .requestEmail()
            .build()

        // Build a GoogleSignInClient with the options specified by gso.
        googleSignInClient = GoogleSignIn.getClient(this, gso)

        // Only sign_in_google_button is given this activity as its listener here.
        findViewById<View>(R.id.sign_in_google_button).setOnClickListener(this)

        // Facebook login related
        binding.facebookLoginButton.permissions = listOf("email")
        // The "email" permission is set on the button before its callback is registered.
        setupFacebookLogin()  // Login Listeners setting up methods

        binding.termsOfServicesButton.setOnClickListener {
            // Both policy links open in an outside viewer through openUrl.
            val url = resources.getString(R.string.terms_and_conditions_url)
            openUrl(url)
        }
        binding.privacyPolicyButton.setOnClickListener {
            val url = resources.getString(R.string.privacy_policy_url)
            openUrl(url)
        }
    }

    override fun onResume() {
        super.onResume()

        val intent = getIntent()
        if (intent.data != null) {

            // Data is non-null here, so the whole redirect URI is read as a string.
            val url = intent.data.toString()
            if (intent.data?.scheme == "myapp") {
                Log.d(TAG, "handleAuthResponse: data>$url")

                val cont = url.contains("code")
                Log.d(TAG, "handleAuthResponse: pass>$cont")

                // cleaning resources
                intent.setData(null)

                if (cont) {
                    Log.e(TAG, "onCreate: cognito web view returned a code")

                    // A code alone signs nobody in: only a live session goes on, through onAuthChanged.
                    AuthManager.fetchCognitoAuthStatus(this)

                } else {

                    CommandDialog()
                        .show(this, "Something went wrong", "Oauth failed", "OK", "Do Nothing")
                }
            } else {
                Log.d(TAG, "onResume: not resumed from cognito hosted web UI")
            }
        } else {
            // Plain launches and returns from other screens land here.
            Log.d(TAG, "onResume: not resumed from cognito hosted web UI")
        }

        // check for verification code received
        alreadyGotCode(null)
    }

    override fun onStart() {
        super.onStart()

        // The overlay is shown on every start and hidden 3000 ms later on the main thread, whether
        // or not the auth check has finished.
        binding.loadingScreen.root.visibility = View.VISIBLE
        // Handler() binds to the looper of the calling thread, the main thread in onStart.
        Handler().postDelayed({

            binding.loadingScreen.root.visibility = View.GONE
        }, 3000)

        /*
            Check if the user is already logged in or not
        */
        AuthManager.startAuthCheck(this, this)
    }

    // Signup User with Cognito
    fun signUpNewUser(v: View) {

        // RegisterUser shares signUpLauncher, so its result goes through the same autofill and
        // auto sign-in as SignUpConfirm.
        val intent = Intent(this, RegisterUser::class.java)
        signUpLauncher.launch(intent)
    }

    /*
        SignUp using browser, cognito web view
     */
    fun signUpWebView(view: View?) {
        val openBrowser = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://signin.auth.example/login?client_id=YOUR_CLIENT_ID&response_type=code&scope=email+openid+profile&redirect_uri=myapp://callback"))

        //Open link in new window no matter what
        val bundle = Bundle()
        // Same "new_window" extra as openUrl.
        bundle.putBoolean("new_window", true)
        openBrowser.putExtras(bundle)

        startActivity(openBrowser)
    }

    /* General Methods End  -------------------------------------------------------*/


    // Method that handle result from new password
    private fun onNewPasswordConfirmed(username: String?, password: String) {

        // Signs in straight away with the confirmed new password and the username returned by
        // ForgotPasswordActivity.
        Log.i(TAG, "New password confirmed")
        // Amplify answers on a worker thread; the sign-in shows a progress dialog.
        runOnUiThread { signInCognito(username!!, password) }
    }

    private fun onConfirmResetError(error: AuthException) {
        // The error text is logged before the dialog is posted to the UI thread.
        Log.e(TAG, error.toString())
        runOnUiThread { showResetPasswordError(error) }
    }

    private fun onGoogleSignInResult(result: GoogleActivityResult) {
        // Any result code other than RESULT_OK is ignored with no message. On success, null skips
        // the task check and goes straight to the Google status fetch.
        if (result.resultCode == RESULT_OK) {
            handleGoogleSignInResult(null)
        }
    }


    /*
        Result Callbacks Start.
    */
    private fun onSignUpActivityResult(result: ActivityResult) {

        // Fills the username and password fields from the result. The password comes from the
        // "password" extra, or "USER PASS" in AppConfig if the extra is null or empty. With name
        // "ann", no extra and a stored "pw1", the fields become ann/pw1 and signInCognito runs. A
        // result without a "name" extra throws at the !! below.
        if (result.resultCode == RESULT_OK) {

            val data = result.data

            if (data != null) {

                Log.d(TAG, "onActivityResult: name =" + data.getStringExtra("name"))

                val username = data.getStringExtra("name")!!
                if (username.isNotEmpty()) {
                    binding.emailInput.setText(username)
                    binding.passwordInput.setText("")
                    binding.passwordInput.requestFocus()
                }
                var pass = data.getStringExtra("password")
                if (pass.isNullOrEmpty()) {
                    pass = AppConfig.getString("USER PASS", "")
                }

                if (pass!!.isNotEmpty()) {
                    binding.passwordInput.setText(pass)
                }

                if (username.isNotEmpty() && pass.isNotEmpty()) {
                    signInCognito(username, pass)
                }
            }
        }
    }

    private fun onForgotPasswordActivityResult(result: ActivityResult) {

        // Confirmation needs both a non-empty new password and a non-empty code; otherwise nothing
        // is shown.
        if (result.resultCode == RESULT_OK) {

            val data = result.data

            if (data != null) {

                val newPassword = data.getStringExtra("newPass")
                val code = data.getStringExtra("code")
                val usernameNew = data.getStringExtra("name")

                if (newPassword != null && code != null) {
                    if (newPassword.isNotEmpty() && code.isNotEmpty()) {

                        showProgressDialog("Setting new password...")

                        Amplify.Auth.confirmResetPassword(
                            newPassword, code,
                            { onNewPasswordConfirmed(usernameNew, newPassword) },
                            { error -> onConfirmResetError(error) }
                        )
                    }
                }
            }
        } else {
            // A cancelled or failed reset screen closes any spinner left open.
            dismissProgressDialog()
        }
    }

    /*
        Result Callbacks End.
    */


    // Callback for AuthException
    private fun onResetPasswordError(error: AuthException) {
        // The dialog is posted to the UI thread; the log uses the "AuthQuickstart" tag, not TAG.
        runOnUiThread {
            showResetPasswordError(error)
        }
        Log.e("AuthQuickstart", error.toString())
    }

    /*
        Cognito States Change Methods Start
    */

    private fun onSignInResult(result: AuthSignInResult) {
        // A complete sign-in fetches the session status right on the Amplify callback thread. An
        // incomplete one shows the name of the next sign-in step as the dialog message.
        Log.i(TAG, if (result.isSignInComplete) "Cognito Sign in succeeded" else "Sign in not complete")

        if (result.isSignInComplete) {

            //Fetch the Auth status
            AuthManager.fetchCognitoAuthStatus(this)

        } else {
            Log.d(TAG, "signInCognito: sign in is not complete")
            runOnUiThread {
                showMessageDialog("Sign in not complete", result.nextStep.signInStep.toString())
            }
        }
    }

    private fun onSignInError(error: AuthException) {
        Log.e(TAG, error.toString());

        runOnUiThread {
            showSignInFailure(error);
        }
    }

    private fun onResetPasswordResult(result: AuthResetPasswordResult) {

        Log.i("AuthQuickstart", result.toString())

        // The code-entry screen opens only for CONFIRM_RESET_PASSWORD_WITH_CODE; any other next
        // step does nothing.
        if (result.nextStep.resetPasswordStep === AuthResetPasswordStep.CONFIRM_RESET_PASSWORD_WITH_CODE) {

            val intent = Intent(this, ForgotPasswordActivity::class.java)
            intent.putExtra("name", binding.emailInput.text.toString())
            // Destination and delivery medium are null when Amplify reports no code delivery
            // details.
            intent.putExtra("destination", result.nextStep.codeDeliveryDetails?.destination)
            intent.putExtra("deliveryMed", result.nextStep.codeDeliveryDetails?.deliveryMedium?.value)

            forgotPasswordLauncher.launch(intent)
        }
    }

    private fun showSignInFailure(error: AuthException) {
        // The message text is built by AuthUtils from the exception.
        val message: String = AuthUtils.formatException(error)
        showMessageDialog("Sign in failed",  message)
    }

    /*
        State Changes End
    */
}
