/*
 * Masks password text by wrapping the source in a sequence that keeps its length but reports a dot
 * for every character. The wrapper holds the source by reference, so later edits show through as
 * dots.
 */
package com.zenvetra.khy.module.resource.widget;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * 类描述:
 * 将密码的每个字符显示为圆点
 */

public class DotPasswordTransformation extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new DotCharSequence(source);
    }

    private class DotCharSequence implements CharSequence {
        private CharSequence text;

        public DotCharSequence(CharSequence text) {
            this.text = text;
        }

        @Override
        public int length() {
            // Length follows the wrapped text at the moment of the call, so one dot appears per
            // real character.
            return text.length();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Returns the range as dots as well.
            return new DotCharSequence(text.subSequence(start, end));
        }

        @Override
        public char charAt(int index) {
            return '•';
        }
    }
}
