package com.mellavex.materialedittext.validation

/**
 * Base class to extend in order to create a custom validation class.
 */
abstract class METValidator(
    /**
     * User-defined error message to display if validation fails
     */
    var errorMessage: String
) {
    /**
     * Method to perform a validation on an input.  Must return TRUE
     * on successful validation and FALSE on failure.
     *
     * @param text     Text being validated
     * @param isEmpty  Whether the text is empty
     * @return         Whether the text is valid or not
     */
    abstract fun isValid(text: CharSequence, isEmpty: Boolean): Boolean
}
