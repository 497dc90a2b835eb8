/*
 * Exchanges a social sign-in token for a Cognito sub by sending a GET to an auth API path built
 * through CloudHost.url, then stores the sub together with the token and provider in AuthStore.
 * AuthManager calls it after a Facebook or Google sign-in. The request runs on a new background
 * thread, and the caller gets no result back. Network and parse failures are only logged.
 */
package auth

import android.util.Log

import cloud.CloudHost

import java.io.IOException

import kotlin.concurrent.thread

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

/// Fetches the Cognito sub for a social sign-in token and stores it
object CognitoSubFetcher {
    fun fetchCognitoSub(token: String, path: String) {
        // A new client is built on every call.
        val client = OkHttpClient().newBuilder().build()
        // The token is sent as the Authorization header, and the path picks the endpoint.
        val request = Request.Builder()
            .url(CloudHost.url("https://auth-api.example/$path"))
            .method("GET", null)
            .addHeader("Authorization", token)
            .build()

        // The blocking execute call runs off the calling thread.
        thread(start = true) {
            val response = client.newCall(request)
            val jsonString = try {
                // A null body leaves jsonString null, and parsing it then fails into the catch
                // below.
                response.execute().body?.string()
            } catch (e: IOException) {
                e.message?.let { Log.e("SSS AWSService", it) }
                return@thread
            }
            Log.d(
                "SSS AWSService",
                jsonString?.let { "retrieveCognitoSubAfterSocialSignIn:$it" } ?: "retrieveCognitoSubAfterSocialSignIn: null jsonString"
            )

            try {
                val jsonObject = JSONObject(jsonString)
                println("SSSS " + jsonObject.getString("Sub") + "with " + path)
                // Only the "google" and "facebook" paths store the parsed "Sub"; any other path
                // parses the response but stores nothing.
                if (path == "google") {
                    AuthStore.storeSub(jsonObject.getString("Sub"), token, AuthStore.AuthProvider.Google)
                }
                if (path == "facebook") {
                    AuthStore.storeSub(jsonObject.getString("Sub"), token, AuthStore.AuthProvider.Facebook)
                }
            } catch (e: Exception) {
                e.message?.let { Log.e("SSS AWSService", it) }
            }
        }
    }
}
