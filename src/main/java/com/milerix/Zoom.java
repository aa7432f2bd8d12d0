package com.milerix;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Fits the home screen's buttons to the screen: their sizes and margins in the layout are given
 * on the 854x480 reference and are scaled to Width x Height.
 */
public class Zoom {
	private RelativeLayout layout;
	private List<ImageView> list;
	private int Width;
	private int Height;

	public Zoom(RelativeLayout layout, List<ImageView> list, int Width, int Height) {
		this.layout = layout;
		this.list = list;
		this.Width = Width;
		this.Height = Height;
	}

	/**
	 * Sizes and places view i of the list. Sizes given as MATCH_PARENT or WRAP_CONTENT (negative)
	 * are kept.
	 */
	public void Repaint_Main(int i) {
		ImageView view = list.get(i);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if (lp.width > 0)
			lp.width = lp.width * Width / 854;
		if (lp.height > 0)
			lp.height = lp.height * Height / 480;
		lp.setMargins(lp.leftMargin * Width / 854, lp.topMargin * Height / 480,
				lp.rightMargin * Width / 854, lp.bottomMargin * Height / 480);
		view.setLayoutParams(lp);
		layout.requestLayout();
	}
}
