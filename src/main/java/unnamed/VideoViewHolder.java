package unnamed;


public class VideoViewHolder {
}
