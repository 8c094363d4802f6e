// Stand-in for the L-Dialogs library (shrunk names as the app calls it): the alignments its dialogs take.
package r.a.a.a;

public class a {
    public enum b_2 {
        CENTER
    }
}
