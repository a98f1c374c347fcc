/*
 * Static helpers for the subjects of a topic page: a validity test by view type, and a builder for
 * each subject's nav tag list drawn from all subjects that have a nav title. The public static
 * fields are mutable state shared by every caller.
 */
package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.bean.TopicSubject;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.topic_module.VoteModuleNew;
import com.tortemex.news2.util.CommentsManager;
import com.tortemex.news2.widget.parallax_viewpager.IfengSlideView;

import java.util.ArrayList;

public class TopicSubjectUtils {

    public static IfengSlideView slideView = null;
    public static VoteModuleNew voteModule = null;
    public static String viewMode = "normal";
    public static CommentsManager commentsManager = null;

    private static ToastHelper topicDataCache = null;

    public static boolean isValidSubject(TopicSubject subject) {
        // A null subject throws here.
        String view = subject.getView();
        ArrayList<ChannelItemBean> pod_items = null;

        if (subject.getPodItems() != null) {
            pod_items = subject.getPodItems();
        }

        // multiTitle and text need non-null content. list, slider and album pass unless their pod
        // items are an empty list. tag always passes. Any other view, null included, fails.
        return (("multiTitle".equals(view)
                    || "text".equals(view))
				&& subject.getContent() != null)
                || (("list".equals(view)
                        || "slider".equals(view)
                        || "album".equals(view))
                    && (pod_items == null
                        || !pod_items.isEmpty()))
                    || "tag".equals(view)
                ;
    }

    /**
     * 设置导航条数据
     * 收集所有带导航标题的栏目，将其名字、在本页面中的position和恢复链接设置到第i个栏目上
     */
    public static void setNavTags(ArrayList<TopicSubject> topicSubjects, int i) {
        // Subject i is itself included when it has a nav title, and the tags follow subject order.
        // i must be a valid index.
        ArrayList<NavTag> tags = new ArrayList<>();
        TopicSubject subject = topicSubjects.get(i);
        for (int j = 0; j < topicSubjects.size(); j++) {
            TopicSubject seek = topicSubjects.get(j);
            if (!TextUtils.isEmpty(seek.getNavTitle())) {
                NavTag navTag = new NavTag();
                navTag.setTitle(seek.getNavTitle());
                navTag.setPosition(seek.getStartPosition());
                if (seek.getRecoverurl() != null && !"".equals(seek.getRecoverurl())) {
                    navTag.setUrl(seek.getRecoverurl());
                }
                tags.add(navTag);
            }
        }
        subject.setTags(tags);
        // Writes the same object back, so only its tags change.
        topicSubjects.set(i, subject);
    }
}
