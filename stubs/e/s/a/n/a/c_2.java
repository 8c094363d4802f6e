// Stand-in for the Matisse library (shrunk names as the app calls it): why a filter refuses a file.
package e.s.a.n.a;

public class c_2 {
    /** How the reason is meant to be shown; the stand-in shows every reason as a toast. */
    public final int form;
    public final String message;

    public c_2(int form, String message) {
        this.form = form;
        this.message = message;
    }
}
