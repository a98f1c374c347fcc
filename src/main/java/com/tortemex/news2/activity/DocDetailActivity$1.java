package com.tortemex.news2.activity;

import unnamed.EventActionListener;

class DocDetailActivity$1 implements EventActionListener
{
	final DocDetailActivity activity;

	DocDetailActivity$1(DocDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onEventAction(String urlType, String urlTypeParam, String comment, int position)
	{
		if(activity.pageController != null && activity.pageController.getPageView() != null)
		{
			activity.pageController.getPageView().showEventImg(urlType, urlTypeParam, comment, position);
		}
	}
}
