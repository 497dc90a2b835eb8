package com.Login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.smartshade_pro.R

/**
 * The second half of a password reset: LoginActivity has asked the user pool for a code (extras
 * "name", the user; "destination" and "deliveryMed", where the code went) and gets back the code
 * and the new password ("code", "newPass", "name") to confirm the reset with. Back cancels.
 */
class ForgotPasswordActivity : AppCompatActivity() {

    private lateinit var userName: String
    private lateinit var codeField: EditText
    private lateinit var newPasswordField: EditText
    private lateinit var messageView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)

        userName = intent.getStringExtra("name") ?: ""
        val destination = intent.getStringExtra("destination")
        val deliveryMed = intent.getStringExtra("deliveryMed")
        if (!destination.isNullOrEmpty() && !deliveryMed.isNullOrEmpty()) {
            findViewById<TextView>(R.id.textViewResetSubtext).text =
                "A verification code was sent to $destination via $deliveryMed"
        }

        codeField = findViewById(R.id.editTextResetCode)
        newPasswordField = findViewById(R.id.editTextResetNewPassword)
        messageView = findViewById(R.id.textViewResetMessage)
        findViewById<Button>(R.id.reset_password_button).setOnClickListener { returnNewPassword() }
    }

    /** Both the code and the new password are needed; the user pool checks them when LoginActivity confirms. */
    private fun returnNewPassword() {
        val code = codeField.text.toString().trim()
        val newPassword = newPasswordField.text.toString()
        if (code.isEmpty() || newPassword.isEmpty()) {
            messageView.text = "Enter the code and a new password"
            return
        }
        val data = Intent()
        data.putExtra("newPass", newPassword)
        data.putExtra("code", code)
        data.putExtra("name", userName)
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
