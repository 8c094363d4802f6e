// Stand-in for the Matisse library (shrunk names as the app calls it): the image engine the picker
// would draw thumbnails with. The system picker draws its own, so it holds nothing.
package e.s.a.l.b;

public class b_2 {
}
