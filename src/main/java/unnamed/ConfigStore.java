/*
 * Holds a percent and a level, keeping the previous value whenever a setter gets one out of range.
 */
package unnamed;

public class ConfigStore implements ConfigSetter {

    //默认大小50%
    private int percent = 50;
    //默认等级1
    private int level = 1;

    @Override
    public void setPercent(int percent) {
        // Example: 101 is ignored and 50 stays.
        if (percent >= 0 && percent <= 100) {
            this.percent = percent;
        }
    }

    @Override
    public void setLevel(int level) {
        if (level >= 1 && level <= 5) {
            this.level = level;
        }
    }

}
