package locale

import java.util.Locale

/**
 * Hands out the delegate in use. On Android java.util.Locale parses the tags: "en-US" gives the
 * English language in the United States, a malformed tag gives the undetermined locale ("und").
 */
object PlatformLocales {

    private val javaDelegate = object : PlatformLocaleDelegate {
        override fun parseLanguageTag(languageTag: String): PlatformLocale =
            JavaPlatformLocale(Locale.forLanguageTag(languageTag))
    }

    fun delegate(): PlatformLocaleDelegate = javaDelegate
}
