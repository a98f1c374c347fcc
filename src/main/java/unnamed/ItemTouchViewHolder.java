package unnamed;


public interface ItemTouchViewHolder {
}
