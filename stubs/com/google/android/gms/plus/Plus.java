/* Stand-in for Google+ sign-in (not served here): the names that the sign-in stand-in is built with. */
package com.google.android.gms.plus;

public final class Plus {

    /**
     * Strings here; the library's are an Api and a Scope.
     */
    public static final String API = "Plus.API";
    public static final String SCOPE_PLUS_LOGIN = "plus.login";
}
