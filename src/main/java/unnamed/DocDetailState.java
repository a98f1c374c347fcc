/*
 * Holds the per-page state shared by the detail list items: the identifiers sent with statistics
 * and handed to the WebView, ad data such as the survey material, a banner ad item and video ads
 * keyed by document id, plus vote data and channel objects. The items read identifiers from it
 * when they record exposures and clicks, and the survey ad loader stores its material here.
 */
package unnamed;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoAdData;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.vote.entity.VoteData;

import java.util.ArrayList;
import java.util.HashMap;

public class DocDetailState {
	private String recomToken;
	private String simId;
	private String xToken;
	private String pageRef;
	private String docUrl;
	private String sourceRef;
	//文档id
	private String documentId;
	private VoteData voteData;
	/**
	 * Set by the survey ad loader once an ad arrives; null until then.
	 */
	private AdMaterial adMaterial = null;
	/**
	 * Created with the object and never reassigned; putVideoAds replaces the list for an existing
	 * key, and getVideoAds returns null for an unknown document id.
	 */
	private HashMap<String,ArrayList<VideoAdData>> videoAdMap = new HashMap<String,ArrayList<VideoAdData>>();
	private ChannelItemBean adItem;
	private boolean paused = false;
	private Channel channel;
	private Channel detailChannel;
	private String sourceTag;
	private String refVid;
	private String channelName;

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public Channel getChannel() {
		return channel;
	}
	public void setChannel(Channel channel) {
		this.channel = channel;
	}
	public String getDocUrl() {
		return docUrl;
	}
	public void setDocUrl(String docUrl) {
		this.docUrl = docUrl;
	}
	public String getDocumentId() {
		return documentId;
	}
	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}
	public String getSourceRef() {
		return sourceRef;
	}
	public void setSourceRef(String sourceRef) {
		this.sourceRef = sourceRef;
	}
	public ChannelItemBean getAdItem() {
		return adItem;
	}
	public void setAdItem(ChannelItemBean adItem) {
		this.adItem = adItem;
	}

	public VoteData getVoteData() {
		return voteData;
	}

	public void setVoteData(VoteData voteData) {
		this.voteData = voteData;
	}

	public AdMaterial getAdMaterial() {
		return adMaterial;
	}

	public void setAdMaterial(AdMaterial adMaterial) {
		this.adMaterial = adMaterial;
	}

	public String getPageRef() {
		return pageRef;
	}

	public void setPageRef(String pageRef) {
		this.pageRef = pageRef;
	}

	public String getRecomToken() {
		return recomToken;
	}

	public void setRecomToken(String recomToken) {
		this.recomToken = recomToken;
	}


	public String getSimId() {
		return simId;
	}
	public void setSimId(String simId) {
		this.simId = simId;
	}

	public String getXToken() {
		return xToken;
	}

	public void setXToken(String xToken) {
		this.xToken = xToken;
	}

	public HashMap<String,ArrayList<VideoAdData>> getVideoAdMap() {
		return videoAdMap;
	}

	public void putVideoAds(String key, ArrayList<VideoAdData> ads) {
		videoAdMap.put(key, ads);
	}

	public void setSourceTag(String sourceTag) {
		this.sourceTag = sourceTag;
	}
	
	public String getRefVid() {
		return refVid;
	}
	
	public void setRefVid(String refVid) {
		this.refVid = refVid;
	}

	public ArrayList<VideoAdData> getVideoAds(String docId) {
		return (getVideoAdMap() != null)
				? getVideoAdMap().get(docId)
				: null;
	}
	
	/**
	 * Built lazily on the first call from the document id at that moment, named doc_detail with
	 * autoplay on; a later setDocumentId does not change the cached channel's id.
	 */
	public Channel getDetailChannel() {
		if (detailChannel == null) {
			detailChannel = new Channel();
			detailChannel.setId(documentId);
			detailChannel.setName("doc_detail");
			detailChannel.setAutoPlayVideo(true);
		}
		return detailChannel;
	}
}
