/*
 * Replaces ListView's vertical scrollbar extent with a scale of 100 units per visible child,
 * corrected for rows cut off at either edge, and weights a first row whose id is doc_detail_wrap
 * by where its bottom edge sits.
 */
package com.tortemex.news2.doc_detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.tortemex.news2.R;

public class DocDetailListView extends ListView {

	public DocDetailListView(Context context) {
		super(context);
	}
	
	public DocDetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected int computeVerticalScrollExtent() {
		final int count = getChildCount();
		int extent = 1;
		if (count > 0) {
			if(isSmoothScrollbarEnabled()){
				if(getChildCount() == 1){
					// With a single child the extent is fixed at 500 units.
					extent = 500;
				}else{
					extent = 100 * count;
					View fchild = getChildAt(0);
					if(fchild.getId() == R.id.doc_detail_wrap){
						int fchildBottom = fchild.getBottom();
						int height = getHeight();
						// A first row with this id counts by its bottom edge, at 500 units per
						// list height: bottom 400 in an 800-high list adds 400*5*100/800 = 250.
						extent += fchildBottom * 5 * 100 / height;
					}else{
						int fchildTop = fchild.getTop();
						int fchildHeight = fchild.getHeight();
						if (fchildHeight > 0) {
							// Any other first row subtracts the part scrolled above the top: top
							// -50 on a 200-high row gives -25.
							extent += fchildTop * 100 / fchildHeight;
						}
					}
					View lchild = getChildAt(count -1);
					int lchildBottom = lchild.getBottom();
					int lchildHeight = lchild.getHeight();

					if (lchildHeight > 0) {
						final int height = getHeight();
						// Subtracts the part of the last row below the list's bottom edge, in
						// hundredths of that row's height: bottom 900, list height 800, row height
						// 200 removes 50.
						extent -= (lchildBottom - height) * 100 / lchildHeight;
					}
				}
			}
		} else {
			// No children means zero extent.
			extent = 0;
		}
		return extent;
	}
}
