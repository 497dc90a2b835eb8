/*
 * Wraps a PlatformLocale and compares, hashes and prints it by its language tag string. Two
 * instances with equal tags are therefore equal even when different locale objects back them. The
 * String constructor parses the tag through PlatformLocales.delegate().
 */
package locale

class LanguageTag(val platformLocale : PlatformLocale) {
    constructor(languageTag: String) : this(PlatformLocales.delegate().parseLanguageTag(languageTag))

    val languageTag: String
        get() = platformLocale.languageTag

    override operator fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is LanguageTag) {
            return false
        }
        if (this === other) {
            return true
        }

        return languageTag == other.languageTag
    }

    companion object {
    }

    override fun hashCode(): Int {
        return languageTag.hashCode()
    }

    override fun toString(): String {
        return languageTag
    }
}
