package signin

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import authresult.GoogleActivityResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.smartshade_pro.R

/**
 * Opens Google's sign-in page for a SignInFlow request: the account sign-in asks for an ID token
 * for the app's server client id (R.string.server_client_id) and the email, as AuthManager's
 * checks do, so that the account Google keeps afterwards is the one they read. The page's answer
 * comes back as a GoogleActivityResult.
 */
class SignInResultContract : ActivityResultContract<SignInFlow.Request, GoogleActivityResult>() {

    override fun createIntent(context: Context, input: SignInFlow.Request): Intent {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(context.getString(R.string.server_client_id))
            .requestEmail()
            .build()
        return GoogleSignIn.getClient(context, options).signInIntent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): GoogleActivityResult =
        GoogleActivityResult(resultCode, intent)
}
