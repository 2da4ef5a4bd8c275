/*
 * Inflates the notebook list row layout into itself, keeps references to its parts, and binds a
 * NoteBook to them. Binding sets the title, item count, and a sharing label and icon chosen from
 * the opened state. Other methods toggle the three option buttons, the count and arrow, and the
 * divider lines. Callers reach most parts through public fields, so all of them are looked up in
 * initViews during construction.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.util.RichTextUtil;
import com.fanzhou.util.DensityUtils;

public class NoteBookItem extends LinearLayout {
	public View frontView;
	/** 整个条目 **/
	public View itemContainer;
	public ImageView iconView;
	protected TextView titleView;
	public TextView introView;
	public TextView stickView;
	public TextView editView;
	public TextView tagView;
	public TextView deleteView;
	public TextView numCountView;
	public ImageView nextIcon;
	public android.widget.CheckBox selectCheckBox;
	public View checkArea;
	public View firstLineView;
	public View secondLineView;
	private NoteBook noteBook;
	
	public NoteBookItem(Context context) {
		// Delegates to the two-argument constructor, so the layout is inflated on either path.
		this(context, null);
	}
	
	public NoteBookItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	protected void initViews() {
		setOrientation(LinearLayout.VERTICAL);
		// The layout is inflated with this view as its root, so every findViewById below searches
		// this row's own children.
		LayoutInflater.from(getContext()).inflate(R.layout.item_notebook, this);
		itemContainer = findViewById(R.id.itemContainer);
		frontView = findViewById(R.id.viewFront);
		iconView = (ImageView) findViewById(R.id.ivIcon);
		introView = (TextView) findViewById(R.id.tvIntroduction);
		titleView = (TextView) findViewById(R.id.tvName);
		stickView = (TextView) findViewById(R.id.tvStick);
		editView = (TextView) findViewById(R.id.tvEdit);
		tagView = (TextView) findViewById(R.id.tvTag);
		numCountView = (TextView) findViewById(R.id.tv_num_count);
		nextIcon = (ImageView) findViewById(R.id.icon_next);
		deleteView = (TextView) findViewById(R.id.tvDelete);
		firstLineView= findViewById(R.id.line1);
		secondLineView = findViewById(R.id.line2);
		selectCheckBox = (CheckBox) findViewById(R.id.cb_selected);
		checkArea = findViewById(R.id.vCheckArea);
	}
	
	/**
	 * 是否显示置顶、编辑和删除选项
	 * @param isShow true显示，false 隐藏
	 */
	public void setShowEditAndDelete(boolean isShow){
		// The layout parameters of the item container must be margin parameters, or the cast
		// fails.
		ViewGroup.MarginLayoutParams lp =  (ViewGroup.MarginLayoutParams) itemContainer.getLayoutParams();
		if (isShow) {
			// Shows the pin, edit and delete views, at 57 dp each, and gives the container a right
			// margin of minus 171 dp converted to pixels, so it extends past the row's right edge
			// by that width.
			lp.rightMargin = -DensityUtils.dp2px(getContext(), 57 * 3);
			stickView.setVisibility(VISIBLE);
			editView.setVisibility(VISIBLE);
			deleteView.setVisibility(VISIBLE);
		} else {
			// Hiding resets the margin to 0 and uses GONE, so the three options take no space.
			lp.rightMargin = 0;
			stickView.setVisibility(GONE);
			editView.setVisibility(GONE);
			deleteView.setVisibility(GONE);
		}
		itemContainer.setLayoutParams(lp);
	}
	
	/**
	 * 设置笔记本样式
	 * 
	 * @param notebook 笔记本类
	 */
	public void setNoteBook(NoteBook notebook) {
		this.noteBook = notebook;
		RichTextUtil.setRichText(titleView, notebook.getName());
		// Appending an empty string turns the count into text; passing an int directly would be
		// read as a resource id.
		numCountView.setText(notebook.getNumCount() + "");
		frontView.setBackgroundResource(R.drawable.selector_list_note_item);
		// These defaults apply when the opened state is 0 or any positive value other than 1, 2 or
		// 3.
		String indroString = "私有";
		int resid = R.drawable.ic_note_folder_private;
		if (notebook.getOpenedState() == 1) {
			indroString = "共享给好友";
			resid = R.drawable.ic_folder_share;
		} else if (notebook.getOpenedState() == 2) {
			indroString = "共享部分好友";
			resid = R.drawable.ic_folder_share_to;
		} else if (notebook.getOpenedState() == 3) {
			indroString = "共享给好友";
			resid = R.drawable.ic_folder_share;
		} else if (notebook.getOpenedState() < 0){
			// A negative state clears the label, which hides the intro view below, while the icon
			// keeps the default private one.
			indroString = null;
		}

		// The notebook's own flag decides whether the icon is shown at all, whatever its state.
		if (!notebook.isShowIcon()) {
			iconView.setVisibility(GONE);
		} else {
			iconView.setVisibility(VISIBLE);
			iconView.setImageResource(resid);
		}
		if (TextUtils.isEmpty(indroString)) {
			introView.setVisibility(GONE);
		} else {
			introView.setText(indroString);
			introView.setVisibility(VISIBLE);
		}
	}

	/**
	 * 设置数量和下一步标志是否显示
	 * @param isCountVisible
	 */
	public void setCountOrArrowVisible(boolean isCountVisible) {
		// The count and the arrow always share one visibility.
		numCountView.setVisibility(isCountVisible ? VISIBLE : GONE);
		nextIcon.setVisibility(isCountVisible ? VISIBLE : GONE);
	}
	
	/**
	 * 是否是最后一个条目
	 * @param isLastItem
	 */
	public void setIsLastItem(boolean isLastItem) {
		// Exactly one of the two divider views is visible; the last row uses the second one.
		if (isLastItem) {
			firstLineView.setVisibility(View.GONE);
			secondLineView.setVisibility(View.VISIBLE);
		} else {
			firstLineView.setVisibility(View.VISIBLE);
			secondLineView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取笔记本信息
	 * 
	 * @return 笔记本信息
	 */
	public NoteBook getNoteBook() {
		return this.noteBook;
	}
}
