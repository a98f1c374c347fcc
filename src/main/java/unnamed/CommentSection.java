package unnamed;

/**
 * A heading inside a comment list. Type 12 heads the latest comments under the hot ones; it can
 * be marked when comments just written by the user were put under it.
 */
public class CommentSection {

    public static final int TYPE_LATEST = 12;

    private final int type;
    private boolean hasNewComment;

    public CommentSection(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isHasNewComment() {
        return hasNewComment;
    }

    public void setHasNewComment(boolean hasNewComment) {
        this.hasNewComment = hasNewComment;
    }
}
