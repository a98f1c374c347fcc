/*
 * Carries the parameters a comment page needs, such as article, channel, self-media, token and
 * page-type values. Values are gathered on a Builder through chained calls, and then build() hands
 * the builder to the constructor, which reads its fields into the bean. A second Builder
 * constructor starts from an existing bean, so a variant can be made by changing a few values and
 * building again. Builder values must be set before build(); changes made to the builder
 * afterwards reach only beans built later.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.comment.CommentItemBean;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every field copied from the Builder (once, in the constructor) is final; mReplyingComment and the
 * comment pages' state can change after build.
 */
public class CommentParamBean implements Serializable {

    /**
     * Kept fixed so serialized instances stay readable. Every non-null object this bean refers to,
     * including ChannelItemBean and the comment item beans, must itself be serializable, or
     * writing this bean throws NotSerializableException.
     */
    private static final long serialVersionUID = 703573117145509135L;
    //自媒体
    private final String mWemediaId;
    private final String mWemediaName;
    private final String mWemediaType;

    private final String mFeedsGuid;
    private final String mThemeJson;
    private final String mTitleStr;

    private final String mLinkUrl;
    private final String mExt3;
    private final String mChannelId;

    private final String mDocumentID;
    private final String mRecomToken;
    private final String mXToken;
    private final String mCommentUrl;
    private final String mCommentVerify;
    private final String mSimId;
    private final String mArticleType;
    private final String mSrc;
    private final String mIsThrends;
    private final String mStaID;
    private final String mPageType;
    private final String mRefType;
    private final String mRefShowType;
    private final ChannelItemBean mAdItem;
    /**
     * Defaults to 0 when addSlidePosiition is never called, so 0 stands both for an unset position
     * and for position 0.
     */
    private final int mSlidePosition;
    private final String mDocThumbnail;


    /**
     * Taken from the builder's reply() value and replaceable through setReplyingComment;
     * Builder(bean) copies whatever value it holds at that moment.
     */
    private CommentItemBean mReplyingComment;//被回复的评论

    // The comment pages' state: the comments just written here, the comment a reply goes to, the
    // tag of the page the comments were opened from, and whether the page makes room for the
    // keyboard.
    private ArrayList<CommentNewItemBean> mNewComments;
    private CommentNewItemBean mNewReplyComment;
    private String mRefTag;
    private String mWriteCommentTag;
    private boolean mIsAdjustKeyboard;

    /**
     * Same as new Builder(); typical use is newCommentParamBean().channelId(id).title(t).build().
     */
    public static Builder newCommentParamBean() {
        return new Builder();
    }

    /**
     * Copies references only, so a CommentItemBean or ChannelItemBean given to the builder is
     * shared with this bean. Later builder calls only reassign the builder's own fields, so they
     * leave this bean unchanged. Passing null throws a NullPointerException at the first read. The
     * comment pages' state is not set here; it starts as null or false.
     */
    public CommentParamBean(Builder builder) {
        mReplyingComment = builder.mReplyingComment;
        mChannelId = builder.mChannelId;
        mWemediaId = builder.mWemediaId;
        mWemediaName = builder.mWemediaName;
        mWemediaType = builder.mWemediaType;
        mFeedsGuid = builder.mFeedsGuid;
        mThemeJson = builder.mThemeJson;
        mTitleStr = builder.mTitleStr;
        mCommentUrl = builder.mCommentUrl;
        mLinkUrl = builder.mLinkUrl;
        mExt3 = builder.mExt3;
        mDocumentID = builder.mDocumentID;
        mCommentVerify = builder.mCommentVerify;
        mArticleType = builder.mArticleType;
        mStaID = builder.mStaID;
        mRecomToken = builder.mRecomToken;
        mXToken = builder.mXToken;
        mSimId = builder.mSimId;
        mSrc = builder.mSrc;
        mIsThrends = builder.mIsThrends;
        mPageType = builder.mPageType;
        mRefType = builder.mRefType;
        mRefShowType = builder.mRefShowType;
        mAdItem = builder.mAdItem;
        mSlidePosition = builder.mSlidePosition;
        mDocThumbnail = builder.mDocThumbnail;
    }

    public CommentItemBean getReplyingComment() {
        return mReplyingComment;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getWemediaId() {
        return mWemediaId;
    }

    public String getWemediaName() {
        return mWemediaName;
    }

    public String getWemediaType() {
        return mWemediaType;
    }

    public String getFeedsGuid() {
        return mFeedsGuid;
    }

    public String getThemeJson() {
        return mThemeJson;
    }

    public String getTitleStr() {
        return mTitleStr;
    }

    public String getCommentUrl() {
        return mCommentUrl;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public String getExt3() {
        return mExt3;
    }

    public String getDocumentID() {
        return mDocumentID;
    }

    public String getCommentVerify() {
        return mCommentVerify;
    }

    public String getArticleType() {
        return mArticleType;
    }

    public String getStaID() {
        return mStaID;
    }

    public String getRecomToken() {
        return mRecomToken;
    }

    public String getXToken() {
        return mXToken;
    }

    public String getSimId() {
        return mSimId;
    }

    public String getmIsThrends() {
        return mIsThrends;
    }

    public String getSrc() {
        return mSrc;
    }

    public String getmPageType() {
        return mPageType;
    }

    public String getmRefType() {
        return mRefType;
    }

    public String getmRefShowType() {
        return mRefShowType;
    }

    public ChannelItemBean getmAdItem() {
        return mAdItem;
    }

    public int getmSlidePosition() {
        return mSlidePosition;
    }

    public void setReplyingComment(CommentItemBean replyingComment) {
        mReplyingComment = replyingComment;
    }

    /**
     * Returns the stored list itself, which is null until setNewComments is called; adding to it
     * changes what later callers see.
     */
    public ArrayList<CommentNewItemBean> getNewComments() {
        return mNewComments;
    }

    public void setNewComments(ArrayList<CommentNewItemBean> newComments) {
        mNewComments = newComments;
    }

    public CommentNewItemBean getNewReplyComment() {
        return mNewReplyComment;
    }

    public void setNewReplyComment(CommentNewItemBean newReplyComment) {
        mNewReplyComment = newReplyComment;
    }

    public String getRefTag() {
        return mRefTag;
    }

    public void setRefTag(String refTag) {
        mRefTag = refTag;
    }

    /**
     * The tag the comment writer opened from this page reports.
     */
    public void setWriteCommentTag(String writeCommentTag) {
        mWriteCommentTag = writeCommentTag;
    }

    public boolean ismIsAdjustKeyboard() {
        return mIsAdjustKeyboard;
    }

    /**
     * Static, so a Builder exists without any bean. Each setter overwrites its field and returns
     * this, so the last call for a field wins, and nothing is checked for null or format.
     */
    public static class Builder {

        private CommentItemBean mReplyingComment;//被回复的评论
        //自媒体
        private String mWemediaId;
        private String mWemediaName;
        private String mWemediaType;

        private String mFeedsGuid;
        private String mThemeJson;
        private String mTitleStr;
        private String mLinkUrl;
        private String mExt3;

        private String mChannelId;

        private String mDocumentID;
        private String mRecomToken;
        private String mXToken;
        private String mSimId;
        private String mArticleType;
        private String mCommentUrl;
        private String mCommentVerify;
        private String mStaID;
        private String mSrc;
        private String mIsThrends;
        private String mPageType;
        private String mRefType;
        private String mRefShowType;
        private ChannelItemBean mAdItem;
        private int mSlidePosition;
        private String mDocThumbnail;

        /**
         * Starts with every string and object null and mSlidePosition at 0.
         */
        public Builder() {
        }

        /**
         * Starts from the values of an existing bean (the written comments and the reply target
         * are not carried over).
         */
        public Builder(CommentParamBean bean) {
            // mReplyingComment is copied here, but mNewComments, mNewReplyComment, mRefTag,
            // mWriteCommentTag and mIsAdjustKeyboard are not, so a bean built from this builder
            // starts with those null or false. A null bean throws a NullPointerException on this
            // line.
            mReplyingComment = bean.mReplyingComment;
            mChannelId = bean.mChannelId;
            mWemediaId = bean.mWemediaId;
            mWemediaName = bean.mWemediaName;
            mWemediaType = bean.mWemediaType;
            mFeedsGuid = bean.mFeedsGuid;
            mThemeJson = bean.mThemeJson;
            mTitleStr = bean.mTitleStr;
            mCommentUrl = bean.mCommentUrl;
            mLinkUrl = bean.mLinkUrl;
            mExt3 = bean.mExt3;
            mDocumentID = bean.mDocumentID;
            mCommentVerify = bean.mCommentVerify;
            mArticleType = bean.mArticleType;
            mStaID = bean.mStaID;
            mRecomToken = bean.mRecomToken;
            mXToken = bean.mXToken;
            mSimId = bean.mSimId;
            mSrc = bean.mSrc;
            mIsThrends = bean.mIsThrends;
            mPageType = bean.mPageType;
            mRefType = bean.mRefType;
            mRefShowType = bean.mRefShowType;
            mAdItem = bean.mAdItem;
            mSlidePosition = bean.mSlidePosition;
            mDocThumbnail = bean.mDocThumbnail;
        }


        /**
         * Sets the value read back by getStaID; like every setter here, it returns the builder for
         * chaining.
         */
        public Builder staID(String staID) {
            mStaID = staID;
            return this;
        }

        public Builder src(String mSrc) {
            this.mSrc = mSrc;
            return this;
        }

        public Builder isThrends(String mIsThrends) {
            this.mIsThrends = mIsThrends;
            return this;
        }

        public Builder recomToken(String recomToken) {
            mRecomToken = recomToken;
            return this;
        }

        public Builder xToken(String xToken) {
            mXToken = xToken;
            return this;
        }

        public Builder simID(String simID) {
            mSimId = simID;
            return this;
        }

        public Builder articleType(String articleType) {
            this.mArticleType = articleType;
            return this;
        }

        /**
         * Stored as mLinkUrl, so the value comes back from getLinkUrl rather than from a getter
         * named after the article URL.
         */
        public Builder articleUrl(String articleUrl) {
            mLinkUrl = articleUrl;
            return this;
        }

        public Builder reply(CommentItemBean replyingComment) {
            mReplyingComment = replyingComment;
            return this;
        }

        public Builder title(String titleStr) {
            mTitleStr = titleStr;
            return this;
        }

        public Builder channelId(String channelId) {
            this.mChannelId = channelId;
            return this;
        }

        /**
         * Stored as mDocumentID and read back with getDocumentID.
         */
        public Builder articleId(String mDocumentID) {
            this.mDocumentID = mDocumentID;
            return this;
        }

        public Builder commentURL(String mCommentUrl) {
            this.mCommentUrl = mCommentUrl;
            return this;
        }

        public Builder commentVerify(String mCommentVerify) {
            this.mCommentVerify = mCommentVerify;
            return this;
        }

        /**
         * Stored as mFeedsGuid and read back with getFeedsGuid.
         */
        public Builder userGuid(String userGuid) {
            mFeedsGuid = userGuid;
            return this;
        }

        /**
         * Sets all three self-media values in one call; passing null for any of them clears that
         * value even if it was set before.
         */
        public Builder wemediaInfo(String wemediaId, String wemediaName, String wemediaType) {
            this.mWemediaId = wemediaId;
            this.mWemediaName = wemediaName;
            this.mWemediaType = wemediaType;
            return this;
        }

        public Builder themeJson(String themeJson) {
            mThemeJson = themeJson;
            return this;
        }

        /**
         * Stored as mExt3 and read back with getExt3.
         */
        public Builder ext(String mExt3) {
            this.mExt3 = mExt3;
            return this;
        }

        public Builder addPageType(String mPageType) {
            this.mPageType = mPageType;
            return this;
        }

        public Builder addRefType(String mRefType) {
            this.mRefType = mRefType;
            return this;
        }

        public Builder addRefShowType(String mRefShowType) {
            this.mRefShowType = mRefShowType;
            return this;
        }

        public Builder addAdItem(ChannelItemBean mAdItem) {
            this.mAdItem = mAdItem;
            return this;
        }

        /**
         * Any int is accepted, including negatives; the bean returns it through getmSlidePosition.
         */
        public Builder addSlidePosiition(int mSlidePosition){
            this.mSlidePosition = mSlidePosition;
            return this;
        }

        public Builder addDocThumbnail(String mDocThumbnail) {
            this.mDocThumbnail = mDocThumbnail;
            return this;
        }

        /**
         * Each call makes a new bean from the builder's current values, so one builder can produce
         * several beans that share the same referenced objects.
         */
        public CommentParamBean build() {
            return new CommentParamBean(this);
        }
    }
}
