package locale

/**
 * Turns BCP 47 language tags into the platform's locales.
 */
interface PlatformLocaleDelegate {
    fun parseLanguageTag(languageTag: String): PlatformLocale
}
