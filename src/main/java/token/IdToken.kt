package token

import android.util.Base64
import org.json.JSONObject

/**
 * A JSON Web Token as the sign-in providers hand it out: header, claims and signature, each
 * base64url-encoded and joined by dots. Only the claims are read; the signature is the server's
 * business.
 */
class IdToken(private val jwt: String) {

    private val claims: JSONObject by lazy {
        val parts = jwt.split(".")
        require(parts.size >= 2) { "not a JSON Web Token" }
        val json = Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        JSONObject(String(json, Charsets.UTF_8))
    }

    /** The "sub" claim: the user's id at the provider that issued the token. */
    fun subject(): String = claims.getString("sub")
}
