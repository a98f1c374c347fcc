package unnamed;

/**
 * The statistics a share made from a list card carries: the shared document, the page and article
 * types, the channel and the recommendation tokens. Built with Builder; unset values are null.
 */
public class ShareCallbackFactory {

    private final String shareId;
    private final String pageType;
    private final String articleType;
    private final String channelId;
    private String tagId;
    private boolean subject;
    private String referToken;
    private String simId;
    private String xToken;
    private String sourceId;

    private ShareCallbackFactory(Builder builder) {
        shareId = builder.documentId;
        pageType = builder.pageType;
        articleType = builder.articleType;
        channelId = builder.channelId;
    }

    public String getShareId() {
        return shareId;
    }

    public String getPageType() {
        return pageType;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTagId() {
        return tagId;
    }

    public boolean getSubject() {
        return subject;
    }

    public String getReferToken() {
        return referToken;
    }

    public String getSimId() {
        return simId;
    }

    public String getXToken() {
        return xToken;
    }

    public String getSourceId() {
        return sourceId;
    }

    public static class Builder {
        private String documentId;
        private String pageType;
        private String articleType;
        private String channelId;

        public Builder setDocumentId(String documentId) {
            this.documentId = documentId;
            return this;
        }

        public Builder setPageType(String pageType) {
            this.pageType = pageType;
            return this;
        }

        public Builder setArticleType(String articleType) {
            this.articleType = articleType;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public ShareCallbackFactory build() {
            return new ShareCallbackFactory(this);
        }
    }
}
