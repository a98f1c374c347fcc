package com.tortemex.news2.activity;

import unnamed.EventActionListener;

class VideoDetailActivity$1 implements EventActionListener
{
	final VideoDetailActivity activity;

	VideoDetailActivity$1(VideoDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onEventAction(String urlType, String urlTypeParam, String comment, int position)
	{
		activity.eventUrlType = urlType;
		activity.eventUrlTypeParam = urlTypeParam;
		activity.eventComment = comment;
		activity.eventPosition = position;
		VideoDetailActivity.access$5900(activity, activity.videoItem);
	}
}
