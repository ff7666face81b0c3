/*
 * Filter that matches a KeyInfo when the matcher pairs it with any element of the set, stopping at
 * the first hit. An empty set matches nothing. KeyboardLayout uses it to pin keys during
 * shuffleSetTimes.
 */
package com.lorvatix.mobile.textmeasure;

import java.util.Set;

final class SetMembershipFilter implements KeyboardLayout.Filter
{

        private Set keySet;
        private KeyboardLayout.BiFilter matcher;

        SetMembershipFilter(Set set, KeyboardLayout.BiFilter matcher) {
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
         * This overload is chosen when the argument's static type is KeyInfo, while calls through
         * Filter reach matches(Object); both give the same result.
         */
        public final boolean matches(KeyInfo key) {
            for (Object aKeySet : keySet) {
                if (matcher.matches(key, aKeySet)) {
                    return true;
                }
            }
            return false;
        }
}
