package com.Login

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.Patterns
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.devices2.AppConfig
import app.ui.binding.RegisterUserBinding
import auth.AuthUtils
import com.amplifyframework.auth.AuthException
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.options.AuthSignUpOptions
import com.amplifyframework.auth.result.AuthSignUpResult
import com.amplifyframework.core.Amplify

/**
 * Signs a new user up with the Cognito user pool: the email is the user name. The result goes
 * back to LoginActivity as "name" (the email); when the pool needs no confirmation "password" comes
 * too, and LoginActivity signs the user in. When a code was sent, "USERNAME" and "USER EMAIL" are
 * kept in AppConfig, and LoginActivity opens SignUpConfirm with them (alreadyGotCode). Back or
 * "Log in" returns without a result.
 */
class RegisterUser : AppCompatActivity() {
    private val tag = "RegisterUser"

    private lateinit var binding: RegisterUserBinding
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RegisterUserBinding.inflate(layoutInflater)
        setContentView(binding.rootView)

        // The toolbar's own title view names the screen.
        binding.toolbar.title = ""
        setSupportActionBar(binding.toolbar)

        val form = binding.contentRegister
        form.signUpButton.setOnClickListener { signUp() }
        form.loginButton.setOnClickListener { finish() }
    }

    private fun signUp() {
        val form = binding.contentRegister
        val email = form.emailEditText.text.toString().trim()
        val password = form.passwordEditText.text.toString()

        form.emailMessage.text = " "
        form.passwordMessage.text = " "
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            form.emailMessage.text = "Enter a valid email address"
            return
        }
        if (password.isEmpty()) {
            form.passwordMessage.text = "Enter a password"
            return
        }

        showProgress("Signing up...")
        val options = AuthSignUpOptions.builder()
            .userAttribute(AuthUserAttributeKey.email(), email)
            .build()
        // Amplify answers on a worker thread.
        Amplify.Auth.signUp(
            email, password, options,
            { result -> runOnUiThread { onSignUpResult(email, password, result) } },
            { error -> runOnUiThread { onSignUpError(error) } }
        )
    }

    private fun onSignUpResult(email: String, password: String, result: AuthSignUpResult) {
        dismissProgress()
        Log.d(tag, "onSignUpResult: complete=${result.isSignUpComplete}")

        val data = Intent()
        data.putExtra("name", email)
        if (result.isSignUpComplete) {
            data.putExtra("password", password)
        } else {
            AppConfig.putString("USERNAME", email)
            AppConfig.putString("USER EMAIL", email)
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private fun onSignUpError(error: AuthException) {
        dismissProgress()
        Log.e(tag, error.toString())
        AlertDialog.Builder(this)
            .setTitle("Sign up failed")
            .setMessage(AuthUtils.formatException(error))
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun showProgress(title: String) {
        dismissProgress()
        progressDialog = ProgressDialog(this).apply {
            setTitle(title)
            show()
        }
    }

    private fun dismissProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }
}
