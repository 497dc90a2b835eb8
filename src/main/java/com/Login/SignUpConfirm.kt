/*
 * Runs the sign-up confirmation screen, where a user enters a code that is posted to a
 * verification endpoint. Intent extras supply the username and email in init. The confirm button
 * and the resend link both go through submitConfirmation, which checks those values and the typed
 * code. sendCodeToApi sends the request on a background thread and hands the reply back to the UI
 * thread through handleCodeResponse, which shows a dialog. Back navigation is disabled, so the
 * screen closes only through the success dialog or the cancel handler.
 */
package com.Login

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.devices2.AppConfig
import auth.AuthManager
import cloud.CloudHost
import com.smartshade_pro.R
import java.io.IOException
import java.nio.charset.Charset
import kotlin.concurrent.thread
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class SignUpConfirm : AppCompatActivity() {
    private val tag = "SignUpConfirm"

    //UI Vars
    private var progressDialog: ProgressDialog?=null
    /**
     * Kept so the OK button listener can dismiss the dialog it belongs to; it is replaced each
     * time showDialog runs.
     */
    private var alertDialog: AlertDialog?=null
    private lateinit var confirmCodeField: EditText
    private lateinit var confirmButton: Button
    private lateinit var resendLink: TextView

    //passed in values
    private lateinit var userName: String
    /**
     * Stays null when the caller sent no email extra; submitConfirmation then refuses to send, and
     * finishWithResult turns null into an empty string.
     */
    private var email: String? = null //optional

    /**
     * Swallows any exception, so it can be called before a progress dialog exists or after one has
     * already closed.
     */
    private fun dismissProgress(){
        try {progressDialog?.dismiss()}
        catch (e:Exception){}
    }

    private fun sendCodeToApi(username:String, email: String, code:String) {
        val client = OkHttpClient().newBuilder().build()
        val body: RequestBody
        val jsonObj = JSONObject()
        jsonObj.put("username", username)
        jsonObj.put("email", email)
        jsonObj.put("code", code)
        val payload = jsonObj.toString()
        val token = payload.toByteArray(Charset.defaultCharset())
        val encodedToken = Base64.encodeToString(token, Base64.DEFAULT)

        body = encodedToken.toRequestBody("application/json; charset=utf-8".toMediaType())

        val req = Request.Builder()
                .url(CloudHost.url("https://verification.example/UserPoolVerification"))
                .method("POST", body)
                .build()
        // The blocking execute call must stay off the main thread, and every UI update goes back
        // through runOnUiThread.
        thread {
            try {
                Log.e(tag, "send code to api ")
                val response = client.newCall(req).execute()
                val resCode = response.code
                Log.e(tag, "sendCodeToAPI: res code =$resCode")
                val resBody: String? = response.body?.string()
                // Only a non-null body reaches handleCodeResponse, which is where the progress
                // dialog closes on a normal reply.
                if (resBody != null) {
                    Log.d(tag, resBody)
                    runOnUiThread { handleCodeResponse(resCode, resBody) }
                }
            } catch (e: IOException) {
                Log.e(tag, "sendCodeToAPI: request failed", e)
                runOnUiThread {
                    dismissProgress()
                    showDialog("Confirmation failed", "Could not reach the server. Please try again.", false)
                }
            }
        }
    }
    /**
     * Returns the email to the caller under the "name" key, with null sent back as an empty
     * string, then closes the activity.
     */
    private fun finishWithResult(){
        //pass the email back to the caller
        val intent = Intent()
        if (email==null)email=""
        intent.putExtra("name",email)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
    /**
     * With refresh true, pressing OK also finishes the activity with a result; with false it only
     * closes the dialog so the user can retry.
     */
    private fun showDialog(title:String, msg:String, refresh:Boolean){
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
                .setMessage(msg)
                .setPositiveButton("OK") { _, _ ->
                    try {
                        alertDialog!!.dismiss()
                        if (refresh) finishWithResult()
                    }
                    catch (e:Exception){
                        //even if dialog closes, finish the page
                        finishWithResult()}
                }
        alertDialog = builder.create()
        alertDialog?.show()
    }

    /**
     * Any status other than 200 counts as a failure, and the raw response text becomes the dialog
     * message.
     */
    private fun handleCodeResponse(resCode:Int, resStr:String) {
        dismissProgress()
        if (resCode==200){
            // everything went well, exit sign up
            showDialog("Success!", "$email has been confirmed!",true)
            // Clears the stored username and email entries once the account is confirmed;
            // cancelButtonOnClick clears the same two keys.
            AppConfig.putString("USERNAME",""); AppConfig.putString("USER EMAIL","")
        }
        else {
            // The red border stays until the user types into the empty field again, when the text
            // watcher restores the normal border.
            confirmCodeField.background = getDrawable(R.drawable.text_border_error)
            showDialog("Confirmation failed", resStr, false)
        }
    }
    private fun showProgress(msg:String){
        // Closes any earlier progress dialog first, so only one is shown at a time.
        dismissProgress()
        progressDialog = ProgressDialog(this).apply {
            setTitle(msg)
        }
        progressDialog?.show()
    }
    /**
     * The resend link runs the same submission as the confirm button, not a separate resend
     * request.
     */
    private fun retryConfirm(){
        submitConfirmation()
    }
    private fun submitConfirmation(){
        val verifyCode = confirmCodeField.text.toString()
        // userName is lateinit and is only set when the intent carried a "name" extra, so
        // isInitialized is checked before reading it; reading it unset would throw.
        if(!::userName.isInitialized || userName.isEmpty() || email==null || email!!.isEmpty()){
            val errMsg = "No Email/Username attached"
            showDialog("Confirmation failed", errMsg, false)
            return
        }
        // An empty code never reaches the server; the message field shows the hint text and the
        // field gets the error border.
        if (verifyCode.isNotEmpty()){
            Log.e(tag, "sendConfCode: userName=$userName")
            val msg = "Verifying..."
            showProgress(msg)
            sendCodeToApi(userName,email!!,verifyCode)
        }
        else{
            findViewById<TextView>(R.id.textViewConfirmCodeMessage).text =
                    "${confirmCodeField.hint} cannot be empty"
            confirmCodeField.background = getDrawable(R.drawable.text_border_error)
        }
    }

    private fun init() {
        //page init

        //populate username & email
        val extra = intent.extras
        if (extra!=null) {
            if(extra.containsKey("name")){
                userName = extra.getString("name")!!
                email = extra.getString("email")
                // Focus is requested here, so it only happens when a username was passed.
                confirmCodeField = findViewById<EditText>(R.id.editTextConfirmCode).apply { requestFocus() }
                //the destination the code was sent to was given
                if(extra.containsKey("destination")){
                    val dest = extra.getString("destination")
                    val deliveryMed = extra.getString("deliveryMed")
                    val tvConfirmSubText_1 = findViewById<TextView>(R.id.textViewConfirmSubtext_1)
                    // Falls back to the generic sentence unless both the destination and the
                    // delivery medium are non-empty.
                    tvConfirmSubText_1.text = if (dest!=null&&deliveryMed!=null&&dest.isNotEmpty()&&deliveryMed.isNotEmpty()){
                        "A confirmation code was sent to $dest via $deliveryMed"
                    }
                    else "A confirmation code was sent"
                }
            }
            else{
                //no username was given
                val tvConfirmSubText_1 = findViewById<TextView>(R.id.textViewConfirmSubtext_1)
                tvConfirmSubText_1.text = "Request for a confirmation code or confirm with the code you already have."
            }

        }
        // Looked up again so the field is set even when no extras or no "name" extra arrived,
        // because the watcher and submitConfirmation both use it.
        confirmCodeField=findViewById<EditText>(R.id.editTextConfirmCode)
        confirmCodeField.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (s!!.isEmpty()){
                    findViewById<TextView>(R.id.textViewConfirmCodeLabel).text=""
                }
            }

            // beforeTextChanged sees an empty s only when the first character is about to be
            // entered, so the label then shows the hint and the border resets; afterTextChanged
            // clears the label once the field is emptied.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                if (s!!.isEmpty()){
                    findViewById<TextView>(R.id.textViewConfirmCodeLabel).text = confirmCodeField.hint
                    confirmCodeField.background = getDrawable(R.drawable.text_border_selector)
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //reset the message field if textchanged at all
                findViewById<TextView>(R.id.textViewConfirmCodeMessage).text=" "
            }

        })

        //confirm code button onclick listener
        confirmButton=(findViewById<Button>(R.id.confirm_button)).apply {
            setOnClickListener { submitConfirmation() }
        }
        //click here hyperlink
        resendLink=findViewById<TextView>(R.id.resend_confirm_req).apply {
            setOnClickListener { retryConfirm() }
        }

    }
    /**
     * The empty body makes system back do nothing, and the toolbar navigation listener calls this
     * method, so that button does nothing either.
     */
    override fun onBackPressed() {
        //dont allow confirm on backpressed
    }

    /**
     * Clears the stored username and email, calls super.onBackPressed to get the default back
     * behaviour that the override blocks, then signs out through AuthManager.
     */
    fun cancelButtonOnClick(view: View){
        AppConfig.putString("USERNAME",""); AppConfig.putString("USER EMAIL","")
        super.onBackPressed()
        AuthManager.signOutCognito()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_confirm)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        //tool bar config
        val confirmToolbar = findViewById<Toolbar>(R.id.toolbar)
        confirmToolbar.title = ""
        setSupportActionBar(confirmToolbar)
        // supportActionBar is set here because setSupportActionBar was just called.
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        findViewById<TextView>(R.id.confirm_toolbar_title).text = "Confirm"
        confirmToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // init has to run after setContentView, since it looks up views in this layout.
        init()

    }

}
