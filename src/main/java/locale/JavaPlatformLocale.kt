/*
 * Adapts java.util.Locale to PlatformLocale and reports its BCP 47 tag through toLanguageTag.
 */
package locale

import java.util.Locale

class JavaPlatformLocale(val javaLocale: Locale) : PlatformLocale {
    override val languageTag: String
        get() {
            return javaLocale.toLanguageTag()
        }
}
