/*
 * Lets a list item report the view type that RenderRecyclerAdapter uses for it.
 */
package unnamed;

public interface AdapterItem2 {
    int getAdapterType();
}
