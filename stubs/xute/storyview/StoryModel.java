// Stand-in for StoryView (com.github.bxute:StoryView, the fork the app was built with):
// xute.storyview.StoryModel, one story with the fork's six-value constructor.
package xute.storyview;

public class StoryModel {

    public String id;
    public String thumbnail;
    public String imageUri;
    public String name;
    public String time;
    public boolean isVideo;

    public StoryModel(String id, String thumbnail, String imageUri, String name, String time, boolean isVideo) {
        this.id = id;
        this.thumbnail = thumbnail;
        this.imageUri = imageUri;
        this.name = name;
        this.time = time;
        this.isVideo = isVideo;
    }
}
