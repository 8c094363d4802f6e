/*
 * Mutable view tag holding the adapter position, which DNDAdapter updates when a view is reused.
 */
package bob.dndgridview;

public class PositionTag {
    public PositionTag(int position) {
        this.position = position;
    }

    int position;
}
