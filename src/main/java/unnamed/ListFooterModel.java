package unnamed;

/**
 * State of the footer row at the end of a comment list: which footer state it shows and whether
 * the divider above the next row is drawn.
 */
public class ListFooterModel {

    private int state;
    private boolean showDivider;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }
}
