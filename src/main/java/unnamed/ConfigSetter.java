package unnamed;

/**
 * <p> ConfigSetter
 */
public interface ConfigSetter {

    //设置百分比
    public abstract void setPercent(int percent);

    //设置等级
    public abstract void setLevel(int level);

}
