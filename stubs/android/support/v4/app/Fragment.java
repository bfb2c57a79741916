/* Stand-in for the support library's Fragment (android.support.v4 is not served here): the framework's Fragment does its work. */
package android.support.v4.app;

/**
 * Unlike the support library's Fragment, this one extends the framework's.
 */
public class Fragment extends android.app.Fragment {
}
