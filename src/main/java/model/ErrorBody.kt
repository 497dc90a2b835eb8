package model

/**
 * The message a cloud reply carries, read with Gson.
 */
data class ErrorBody(
    val message: String?
)
