// Stand-in for the Spotlight library (shrunk names as the app calls it): one target of the tour,
// a round spot at a point of the window with a title and a description beside it.
package e.q.a;

import android.app.Activity;

public class i_2 {
    final float x;
    final float y;
    final float radius;
    /** Below zero the text goes under the spot, above zero over it. */
    final int side;
    final String title;
    final String description;

    i_2(b_2 builder) {
        this.x = builder.x;
        this.y = builder.y;
        this.radius = builder.radius;
        this.side = builder.side;
        this.title = builder.title;
        this.description = builder.description;
    }

    public static class b_2 {
        private float x;
        private float y;
        private float radius = 100f;
        private int side = -1;
        private String title = "";
        private String description = "";

        /** The activity is the one the tour runs over; the target itself keeps no view. */
        public b_2(Activity activity) {
        }

        /** The centre of the spot, in window coordinates. */
        public b_2 c(float x, float y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public b_2 h(int side) {
            this.side = side;
            return this;
        }

        public b_2 d(float radius) {
            this.radius = radius;
            return this;
        }

        public b_2 j(String title) {
            this.title = title;
            return this;
        }

        public b_2 i(String description) {
            this.description = description;
            return this;
        }

        public i_2 e() {
            return new i_2(this);
        }
    }
}
