package com.welsania.pglive;

/**
 * Strings under the names the screens use.
 */
public final class StringIds {
    public static final int privacyPolicy = R.string.privacyPolicy;
}
