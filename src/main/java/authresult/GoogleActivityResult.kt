package authresult

import android.content.Intent

/**
 * The answer of Google's sign-in page: its result code (Activity.RESULT_OK once the user signed
 * in) and the data it returned.
 */
class GoogleActivityResult(val resultCode: Int, val data: Intent?)
