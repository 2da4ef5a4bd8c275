/*
 * Answers the page's "CLIENT_TEACHER_OPEN_WORKOREXAM" request by parsing a list of classes into a
 * selector row with a drop-down popup of classes. handleRequest fills classList and selectedClazz
 * and installs the row's click listener, which calls showMenu; the popup is built on first use.
 * The listener classes in this package reach back into the package-private fields to change the
 * selection, close the popup and restyle the row. The popup adapter reads classList and
 * selectedClazz on every draw, and bindClasses sets both before the row can be tapped.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.ClazzInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.WebappParser;
import com.fanzhou.ui.WebClient;

import java.util.ArrayList;

public class ClassMenuProtocol extends BaseJsProtocol {

    private RelativeLayout classRow;
    private View dividerLine;
    /**
     * These fields are package-private so the listener classes in this package can read and change
     * them.
     */
    WebViewerParams viewerParams;
    Activity activity;
    ArrayList<ClazzInfo> classList;
    PopupWindow popupWindow;
    TextView checkedText;
    ImageView arrowIcon;
    /**
     * The class whose page is loaded. It starts as the first parsed class and changes on each
     * popup tap; the adapter compares IDs against it to highlight a row.
     */
    ClazzInfo selectedClazz;

    /**
     * The row, label, arrow and divider are looked up in rootView, so its layout must contain
     * these IDs. The popup itself is not built here.
     */
    public ClassMenuProtocol(Activity activity, WebClient webClient, View rootView, WebViewerParams viewerParams) {
        super(activity, webClient);
        this.protocolName = "CLIENT_TEACHER_OPEN_WORKOREXAM";
        this.activity = activity;
        this.viewerParams = viewerParams;
        classRow = (RelativeLayout) rootView.findViewById(R.id.rl_class);
        checkedText = (TextView) rootView.findViewById(R.id.class_checked);
        arrowIcon = (ImageView) rootView.findViewById(R.id.iv_select);
        dividerLine = rootView.findViewById(R.id.view_line);
    }

    @Override
    public void handleRequest(String arg) {
        bindClasses(arg);
    }

    private void bindClasses(String arg) {
        // classList is replaced even when parsing fails. A null or empty result then hides the row
        // and leaves selectedClazz and any earlier click listener as they were.
        classList = WebappParser.parseClazzes(arg);
        if (classList == null || classList.isEmpty()) {
            classRow.setVisibility(View.GONE);
            return;
        }
        // The first class is selected by default; for example, a list [A, B] shows A in the label.
        selectedClazz = classList.get(0);
        checkedText.setText(selectedClazz.getClazzName());
        classRow.setVisibility(View.VISIBLE);
        classRow.setOnClickListener(new ClassMenuToggleListener(this));
        // The class selector is only shown when there is more than one class
        if (classList != null && classList.size() < 2) {
            // For example, a one-item list ends hidden while its click listener stays installed,
            // and a two-item list stays visible.
            classRow.setVisibility(View.GONE);
        } else {
            classRow.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The popup is created on the first call and reused afterwards, so its adapter keeps reading
     * the current classList. It is anchored below the divider line and registered with
     * PopupManager, and the row keeps its open look until ClassMenuDismissListener restores it.
     */
    final void showMenu(){
        if (popupWindow == null) {
            createPopup();
        }
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(dividerLine, 0, 0);
        PopupManager.getInstance().addPopup(popupWindow);
        checkedText.setTextColor(activity.getResources().getColor(R.color.bg_select_tv));
        arrowIcon.setImageResource(R.drawable.select_up);
    }


    /**
     * The popup covers the whole screen. PopupWindow needs a non-null background drawable to
     * dismiss on outside touches, and ColorDrawable(0) keeps that background transparent.
     */
    private void createPopup() {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_class_menu, null);

        ListView listView = (ListView) view.findViewById(R.id.lv_menu);
        listView.setAdapter(new ClassMenuAdapter());
        listView.setOnItemClickListener(new ClassMenuItemClickListener(this));
        listView.setOnKeyListener(new ClassMenuKeyListener(this));

        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(new ClassMenuDismissListener(this));

    }

    /**
     * Rows come straight from classList. getItemId returns 0 for every row, so row IDs cannot tell
     * rows apart.
     */
    private class ClassMenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return classList.size();
        }

        @Override
        public Object getItem(int position) {
            return classList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so both branches below must set the background and text color;
            // otherwise a reused row would keep an old highlight.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(com.elnoren.fanya.aphone.R.layout.item_class_menu, null);
            }
            TextView textView = (TextView) convertView.findViewById(com.elnoren.fanya.aphone.R.id.tv_menu_item);
            textView.setText(classList.get(position).getClazzName());
            // Rows are matched to the selection by class ID, not by object identity, so the same
            // ID in a freshly parsed list is still highlighted.
            if (classList.get(position).getClazzID().equals(selectedClazz.getClazzID())) {
                textView.setBackgroundColor(activity.getResources().getColor(com.elnoren.fanya.aphone.R.color.bg_select));
                textView.setTextColor(activity.getResources().getColor(R.color.bg_select_tv));
            } else {
                textView.setBackgroundColor(activity.getResources().getColor(com.elnoren.fanya.aphone.R.color.white));
                textView.setTextColor(activity.getResources().getColor(R.color.bg_tv));
            }
            return convertView;
        }
    }
}
