/*
 * Creates an instance of a given class by reflection. If reflection fails, it falls back to direct
 * construction for the four known ad classes and otherwise returns null. A null class throws
 * NullPointerException.
 */
package unnamed;

public class AdFactory {

    @SuppressWarnings("unchecked")
    public static <T> T createInstance(Class<T> adMobClass) {
        if (adMobClass == null) {
            throw new NullPointerException("adMobClass is null");
        }
        T result = null;
        try {
            result = adMobClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            // Reached only when newInstance threw one of the two checked exceptions; any other
            // class leaves result null.
            if (adMobClass == BaiduAdProvider.class) {
                result = (T) new BaiduAdProvider();
            } else if (adMobClass == QihooAdProvider.class) {
                result = (T) new QihooAdProvider();
            } else if (adMobClass == SogouAdSource.class) {
                result = (T) new SogouAdSource();
            } else if (adMobClass == NullAdSource.class) {
                result = (T) new NullAdSource();
            }

        }
        return result;
    }
}
