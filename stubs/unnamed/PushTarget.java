// Stand-in for the OPPO push SDK's alias/tag/account result item (its package name was lost): carries nothing.
package unnamed;

public class PushTarget {
}
