package com.mellavex.materialedittext.validation

import java.util.regex.Pattern

/**
 * Validator that accepts a text only if it fully matches a regular expression.
 */
class RegexpValidator : METValidator {
    private var pattern: Pattern

    /**
     * Public constructor set the base validation error message
     *
     * @param errorMessage Message to display on validation failure
     * @param regex        Regex pattern string to compile
     */
    constructor(errorMessage: String, regex: String) : super(errorMessage) {
        // Pattern.compile throws PatternSyntaxException here, so an invalid regex fails when the
        // validator is built, not when it validates.
        this.pattern = Pattern.compile(regex)
    }

    /**
     * Public constructor set the base validation error message
     *
     * @param errorMessage Message to display on validation failure
     * @param pattern      Already compiled pattern
     */
    constructor(errorMessage: String, pattern: Pattern) : super(errorMessage) {
        this.pattern = pattern
    }

    /**
     * Returns whether the whole text matches the pattern.
     */
    override fun isValid(text: CharSequence, isEmpty: Boolean): Boolean {
        // matches() needs the whole text to match, not just a part. isEmpty is ignored, so empty
        // text passes only if the pattern accepts an empty string.
        return pattern.matcher(text).matches()
    }
}
