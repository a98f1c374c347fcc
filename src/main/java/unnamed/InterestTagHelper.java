/*
 * Builds the built-in list of interest tags, each a title with three child topics, and keeps in
 * private shared preferences the highest interest version flag it has been given.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tortemex.news2.interest.InterestTag;

import java.util.ArrayList;

/**
 * 兴趣标签抽取帮助类
 */
public class InterestTagHelper {

    /**
     * Returns a new list on each call, holding 24 tags in display order; each of these titles has
     * a dedicated icon in InterestTagAdapter.getTagIcon.
     */
    public static ArrayList<InterestTag> getDefaultTags() {
        ArrayList<InterestTag> tags = new ArrayList<InterestTag>();

        // 时政

        tags.add(createTag("时政", "反腐", "民生", "台湾"));

        // 国际
        tags.add(createTag("国际", "南海", "朝鲜", "特朗普"));

        // 军事

        tags.add(createTag("军事", "军演", "中国军情", "环球军情"));

        // 娱乐
        tags.add(createTag("娱乐", "明星", "电影", "电视娱乐"));


        // 科技
        tags.add(createTag("科技", "数码", "互联网", "人工智能"));

        // 体育
        tags.add(createTag("体育", "篮球", "足球", "跑步"));

        // 汽车
        tags.add(createTag("汽车", "试驾", "二手车", "汽车导购"));


        // 房产
        tags.add(createTag("房产", "房价", "购房", "装修"));


        // 财经
        tags.add(createTag("财经", "股市", "理财", "财经人物"));


        // 旅游
        tags.add(createTag("旅游", "国内游", "出境游", "旅游攻略"));


        // 摄影
        tags.add(createTag("摄影", "摄影技巧", "风光摄影", "人物摄影"));


        // 时尚
        tags.add(createTag("时尚", "美容", "服饰搭配", "奢侈品"));


        // 历史
        tags.add(createTag("历史", "抗战", "世界史", "战争历史"));




        // 教育
        tags.add(createTag("教育", "高考", "考研", "留学"));

        // 收藏
        tags.add(createTag("收藏", "文玩", "钱币邮品", "书画收藏"));

        // 美女
        tags.add(createTag("美女", "嫩模", "萌妹子", "女星"));

        // 搞笑
        tags.add(createTag("搞笑", "段子", "萌娃", "囧人囧事"));


        // 情感
        tags.add(createTag("情感", "恋爱", "家庭婚姻", "剩男剩女"));


        // 游戏
        tags.add(createTag("游戏", "网络游戏", "手机游戏", "电子竞技"));


        // 亲子
        tags.add(createTag("亲子", "备孕", "怀孕", "育婴"));

        // 健康
        tags.add(createTag("健康", "中医", "养生", "减肥"));


        // 星座
        tags.add(createTag("星座", "星座运势", "生肖运势", "八字命理"));


        // 科学探索
        tags.add(createTag("科学探索", "科普", "奇闻异事", "宇宙大观"));

        // 佛教
        tags.add(createTag("佛教", "佛陀箴言", "素食茶禅", "佛教常识"));


        return tags;
    }

    /**
     * Returns null for a null or empty title. A null varargs array adds no children; otherwise the
     * children are appended to mainTag.childs in argument order.
     */
    private static InterestTag createTag(String tag, String... childTags) {
        InterestTag mainTag = null;
        if (!TextUtils.isEmpty(tag)) {
            mainTag = new InterestTag();
            mainTag.title = tag;
            if (childTags != null) {
                for (String inner : childTags) {
                    mainTag.childs.add(inner);
                }
            }
        }
        return mainTag;
    }

    /**
     * Stores the flag only when it is strictly greater than the saved one (0 if none is saved) and
     * returns whether it stored it. E.g. with 2 saved, passing 3 writes 3 and returns true, and
     * passing 3 again returns false. apply writes to disk asynchronously, but the new value can be
     * read from the same preferences at once.
     */
    public static boolean updateVersionFlag(Context context, int interestVersionFlag) {
        SharedPreferences sp = context.getSharedPreferences("interest_sp_names", Context.MODE_PRIVATE);
        int old = sp.getInt("interest_version_flag", 0);
        if (interestVersionFlag > old) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("interest_version_flag", interestVersionFlag);
            editor.apply();
            return true;
        }
        return false;
    }
}
