/*
 * Filter that matches a KeyInfo when the matcher pairs it with any element of the set. Elements
 * are tested in the set's iteration order and the test stops at the first hit, so an empty set
 * matches nothing.
 */
package com.lorvatix.mobile.textmeasure;

import java.util.Set;

final class SetExclusionFilter implements KeyboardLayout.Filter
{
        private Set keySet;
        private KeyboardLayout.BiFilter matcher;

        SetExclusionFilter(Set set, KeyboardLayout.BiFilter matcher) {
            this.keySet = set;
            this.matcher = matcher;
        }

        @Override
        public final boolean matches(Object item) {
            // An item that is not a KeyInfo throws ClassCastException here.
            KeyInfo key = (KeyInfo) item;
            for (Object aKeySet : keySet) {
                if (matcher.matches(key, aKeySet)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Same test as matches, taking a KeyInfo directly so no cast is needed.
         */
        public final boolean matchesAny(KeyInfo key) {
            for (Object aKeySet : keySet) {
                if (matcher.matches(key, aKeySet)) {
                    return true;
                }
            }
            return false;
        }
}
