// Stand-in for the Spotlight library (shrunk names as the app calls it): the listener told when the tour ends.
package e.q.a;

public interface c_2 {
    /** Called once the last target has been tapped away and the overlay is gone. */
    void a();
}
