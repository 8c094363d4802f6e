// Stand-in for the Matisse library (shrunk names as the app calls it): where camera shots would be
// stored. The system picker offers no camera, so it is only held.
package e.s.a.n.a;

public class b_2 {
    public final boolean isPublic;
    public final String authority;

    public b_2(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
