/*
 * Shows a row of labelled buttons in a popup above an anchor view and reports the label that was
 * tapped. showToolbar inflates one item per label, measures the row, positions the window and
 * registers it with PopupManager. Each button's click listener dismisses and unregisters that
 * window, then passes its label to the listener set through setListener or the public field.
 */
package com.elnoren.mobile.group;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.R;
import com.fanzhou.util.DensityUtils;

public class ToolbarPopup {
	
	public static interface ItemSelectListener{
		public void onItemSelected(String label);
	}
	public ItemSelectListener listener;
	
	/**
	 * Attached only to the first button; it behaves the same as ToolbarItemClickListener.
	 */
	private class ToolbarFirstClickListener implements OnClickListener{
		private PopupWindow pop;
		private String label;
		
		public ToolbarFirstClickListener(PopupWindow pop,String label) {
			this.pop = pop;
			this.label = label;
		}

		@Override
		public void onClick(View v) {
			if (pop != null) {
				pop.dismiss();
				PopupManager.getInstance().remove(pop);
				// Nulling pop makes a repeated click skip the dismiss and removal while still
				// reporting the label.
				pop = null;
			}
			// The listener is read at click time, so one set after showToolbar still receives the
			// label.
			if(listener!=null)
				listener.onItemSelected(label);
		}
	};
	
	private class ToolbarItemClickListener implements OnClickListener{
		private PopupWindow pop;
		private String label;
		
		public ToolbarItemClickListener(PopupWindow pop,String label) {
			this.pop = pop;
			this.label = label;
		}

		@Override
		public void onClick(View v) {
			if (pop != null) {
				pop.dismiss();
				PopupManager.getInstance().remove(pop);
				pop = null;
			}
			if(listener!=null)
				listener.onItemSelected(label);
		}
	};

	public void showToolbar(Context context,View anchor, String[] labels) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View pop_view = inflater.inflate(R.layout.pw_toolbar_1, null);
		View btn = pop_view.findViewById(R.id.btn);
		btn.setVisibility(View.GONE);
		LinearLayout lv = (LinearLayout) pop_view.findViewById(R.id.llItems);
		final PopupWindow pop = new PopupWindow(pop_view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// A background drawable together with outside touch lets a touch outside the window close
		// it.
		pop.setBackgroundDrawable(new ColorDrawable(0));
		pop.setOutsideTouchable(true);
		for(int i=0;i < labels.length;i++){
			String label = labels[i];
			// The first item hides its divider, so dividers appear only between items.
			if(i==0){
				// 第一项不显示分隔线
				View item_1 = inflater.inflate(R.layout.pw_toolbar_item, null);
				item_1.findViewById(R.id.show_divler).setVisibility(View.GONE);
				Button btn1 = (Button) item_1.findViewById(R.id.btn1);
				lv.addView(item_1);
				btn1.setText(label);
				btn1.setOnClickListener(new ToolbarFirstClickListener(pop, label));
			}else{
				View item_2 = inflater.inflate(R.layout.pw_toolbar_item, null);
				Button btn2 = (Button) item_2.findViewById(R.id.btn1);
				lv.addView(item_2);
				btn2.setText(label);
				btn2.setOnClickListener(new ToolbarItemClickListener(pop, label));
			}
		}
		// The row is measured with an unspecified spec before it is shown, because its size is
		// needed for the offsets.
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
		lv.measure(spec, spec);
		int width = lv.getMeasuredWidth();
		int height = lv.getMeasuredHeight();
		// 显示在锚点上方并水平居中
		pop.showAsDropDown(anchor,anchor.getWidth()/2 - width/2, -height-anchor.getHeight()-DensityUtils.dip2px(context, 16));
		// Registered so PopupManager tracks the open window; the click listeners remove it again.
		PopupManager.getInstance().add(pop);
	}

	public void setListener(ItemSelectListener listener) {
		this.listener = listener;
	}
	
}
