/*
 * Turns a CLIENT_SEGMENT_CONTROL request into up to four segment buttons in the host view, and
 * loads a segment's option when its button is tapped. handleRequest first parses the JSON into the
 * segments list and defaultIndex. updateTabs then hides the fragment's title, looks up the layouts
 * and buttons in rootView, shows one per segment, colours the default one and attaches a
 * TabClickListener. The button fields are assigned only in updateTabs and read by the listener, so
 * a click works against the views found on the latest request. Segments past the fourth are parsed
 * but never shown.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.ui.WebClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用分栏按钮
 */
public class SegmentControlHandler extends BaseJsProtocol {

	/**
	 * Zero-based index of the button drawn highlighted by updateTabs; parseSegments sets it, and
	 * it keeps its old value when params is null or is not valid JSON.
	 */
	private int defaultIndex;

	private TextView titleView;

	/**
	 * Outer container for all tab rows; it is looked up and made visible only when there is at
	 * least one segment.
	 */
	private LinearLayout tabLayout;
	private LinearLayout tab01Layout;
	private LinearLayout tab02Layout;
	private LinearLayout tab03Layout;
	private LinearLayout tab04Layout;

	/**
	 * Set by updateTabs and read by TabClickListener; a button stays null until some request has
	 * had enough segments to reach its slot.
	 */
	private Button tab01Button;
	private Button tab02Button;
	private Button tab03Button;
	private Button tab04Button;

	private WebAppViewerFragment viewerFragment;
	/**
	 * Parsed segments in array order; the list is cleared at the start of each parse, so each
	 * request replaces it rather than extending it.
	 */
	private List<Segment> segments = new ArrayList<>();
	private Activity activity;
	private View rootView;
	/**
	 * Matched by canHandle below instead of through protocolName, which this constructor leaves
	 * unset.
	 */
	private static String supportedProtocol = "CLIENT_SEGMENT_CONTROL";

	private WebViewerParams viewerParams;

	/**
	 * rootView must contain the tab ids used in updateTabs, and viewerFragment is used to hide its
	 * title text when the tabs appear.
	 */
	public SegmentControlHandler(Activity activity, View rootView, WebClient webClient, WebAppViewerFragment viewerFragment) {
		super(activity, webClient);
		this.activity=activity;
		this.viewerFragment=viewerFragment;
		this.rootView=rootView;
	}

	@Override
	public boolean canHandle(String protocol) {
		return supportedProtocol.equals(protocol);
	}

	/**
	 * Parsing must finish before updateTabs, which reads both segments and defaultIndex;
	 * updateTabs runs even when parsing failed, so a bad request still hides the title.
	 */
	@Override
	public void handleRequest(String params) {
		parseSegments(params);
		updateTabs();
	}

	private void updateTabs() {
		viewerFragment.setTitleTextVisible(false);
		// The loop index picks the switch case, so segment i fills tab slot i+1; with an empty
		// list no tab is shown and only the title is hidden.
		for (int i = 0; i < segments.size(); i++) {
			switch (i) {
				case 0:
					tabLayout = (LinearLayout) rootView.findViewById(R.id.tab_layout);
					tab01Layout = (LinearLayout) rootView.findViewById(R.id.tab01_layout);
					tab01Button = (Button) rootView.findViewById(R.id.tab01);

					tabLayout.setVisibility(View.VISIBLE);
					tab01Layout.setVisibility(View.VISIBLE);
					tab01Button.setText(segments.get(i).getTitle());

					// The default tab gets a bg_blue background with white text and the others get
					// white with normal_blue text; with three segments and defaultIndex 1, only
					// tab02 starts blue, and an index outside the segment range leaves every
					// button white.
					if (defaultIndex == 0) {
						tab01Button.setBackgroundDrawable(this.activity.getResources().getDrawable(R.color.bg_blue));
						tab01Button.setTextColor(this.activity.getResources().getColor(R.color.white));
					} else {
						tab01Button.setBackgroundDrawable(this.activity.getResources().getDrawable(R.color.white));
						tab01Button.setTextColor(this.activity.getResources().getColor(R.color.normal_blue));
					}

					// Each listener holds its own segment, but onClick chooses the selection from
					// the clicked view's id.
					tab01Button.setOnClickListener(new TabClickListener(segments.get(0)));
					break;
				case 1:
					tab02Layout = (LinearLayout) rootView.findViewById(R.id.tab02_layout);
					tab02Button = (Button) rootView.findViewById(R.id.tab02);

					tab02Layout.setVisibility(View.VISIBLE);
					tab02Button.setText(segments.get(i).getTitle());

					if (1 == defaultIndex) {
						tab02Button.setBackgroundDrawable(this.activity.getResources().getDrawable(R.color.bg_blue));
						tab02Button.setTextColor(this.activity.getResources().getColor(R.color.white));
					} else {
						tab02Button.setBackgroundDrawable(this.activity.getResources().getDrawable(R.color.white));
						tab02Button.setTextColor(this.activity.getResources().getColor(R.color.normal_blue));
					}

					tab02Button.setOnClickListener(new TabClickListener(segments.get(1)));
					break;
				case  2:
					tab03Layout = (LinearLayout) rootView.findViewById(R.id.tab03_layout);
					tab03Button = (Button) rootView.findViewById(R.id.tab03);

					tab03Layout.setVisibility(View.VISIBLE);
					tab03Button.setText(segments.get(i).getTitle());

					if (2 == defaultIndex) {
						tab03Button.setBackgroundDrawable(this.activity.getResources().getDrawable(R.color.bg_blue));
						tab03Button.setTextColor(this.activity.getResources().getColor(R.color.white));
					} else {
						tab03Button.setBackgroundDrawable(this.activity.getResources().getDrawable(R.color.white));
						tab03Button.setTextColor(this.activity.getResources().getColor(R.color.normal_blue));
					}

					tab03Button.setOnClickListener(new TabClickListener(segments.get(2)));
					break;
				case 3:
					tab04Layout = (LinearLayout) rootView.findViewById(R.id.tab04_layout);
					tab04Button = (Button) rootView.findViewById(R.id.tab04);

					tab04Layout.setVisibility(View.VISIBLE);
					tab04Button.setText(segments.get(i).getTitle());

					if(3 == defaultIndex){
						tab04Button.setBackgroundDrawable(this.activity.getResources().getDrawable(R.color.bg_blue));
						tab04Button.setTextColor(this.activity.getResources().getColor(R.color.white));
					} else {
						tab04Button.setBackgroundDrawable(this.activity.getResources().getDrawable(R.color.white));
						tab04Button.setTextColor(this.activity.getResources().getColor(R.color.normal_blue));
					}

					tab04Button.setOnClickListener(new TabClickListener(segments.get(3)));
					break;
			}
		}
	}

    /**
     * Recolours the buttons so the clicked one is marked, then asks webClient to load the matching
     * segment's option.
     */
    private class TabClickListener implements View.OnClickListener {
        
        Segment segment;
        
        TabClickListener(Segment segment) {
            this.segment = segment;
        }

        @Override
        public void onClick(View view) {
        	// Buttons are told apart by view id and the branch by how many segments exist, so each
        	// branch touches only buttons that updateTabs assigned for that count.
        	int id = view.getId();
			// Only counts of two, three and four have branches; with one segment a click changes
			// no colour and loads nothing.
			if(segments.size() == 2){
				if ( id == R.id.tab01) {
					// A clicked button gets a normal_blue background with white text, whereas
					// updateTabs used bg_blue for the initial highlight.
					tab01Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.normal_blue));
					tab01Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.white));
					tab02Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.white));
					tab02Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.normal_blue));

					// loadOption receives the option string as parsed, which optString made empty
					// when the segment had none.
					webClient.loadOption(segments.get(0).getOption());
				} else if ( id == R.id.tab02) {
					tab01Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.white));
					tab01Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.normal_blue));
					tab02Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.normal_blue));
					tab02Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.white));

					webClient.loadOption(segments.get(1).getOption());
				}
			} else if(segments.size() == 3){
				if(id == R.id.tab01) {
					tab01Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.normal_blue));
					tab01Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.white));
					tab02Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.white));
					tab02Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.normal_blue));
					tab03Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.white));
					tab03Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.normal_blue));

					webClient.loadOption(segments.get(0).getOption());
				} else if(id == R.id.tab02){
					tab01Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.white));
					tab01Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.normal_blue));
					tab02Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.normal_blue));
					tab02Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.white));
					tab03Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.white));
					tab03Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.normal_blue));

					webClient.loadOption(segments.get(1).getOption());
				} else if(id == R.id.tab03){
					tab01Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.white));
					tab01Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.normal_blue));
					tab02Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.white));
					tab02Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.normal_blue));
					tab03Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.normal_blue));
					tab03Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.white));

					webClient.loadOption(segments.get(2).getOption());
				}
			} else if(segments.size() == 4){
				if(id == R.id.tab01){
					tab01Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.normal_blue));
					tab01Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.white));
					tab02Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.white));
					tab02Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.normal_blue));
					tab03Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.white));
					tab03Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.normal_blue));
					tab04Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.white));
					tab04Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.normal_blue));

					webClient.loadOption(segments.get(0).getOption());

				} else if (id == R.id.tab02){
					tab01Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.white));
					tab01Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.normal_blue));
					tab02Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.normal_blue));
					tab02Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.white));
					tab03Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.white));
					tab03Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.normal_blue));
					tab04Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.white));
					tab04Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.normal_blue));

					webClient.loadOption(segments.get(1).getOption());

				} else if (id == R.id.tab03) {
					tab01Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.white));
					tab01Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.normal_blue));
					tab02Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.white));
					tab02Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.normal_blue));
					tab03Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.normal_blue));
					tab03Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.white));
					tab04Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.white));
					tab04Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.normal_blue));

					webClient.loadOption(segments.get(2).getOption());

				} else if (id == R.id.tab04) {
					tab01Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.white));
					tab01Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.normal_blue));
					tab02Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.white));
					tab02Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.normal_blue));
					tab03Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.white));
					tab03Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.normal_blue));
					tab04Button.setBackgroundDrawable(SegmentControlHandler.this.activity.getResources().getDrawable(R.color.normal_blue));
					tab04Button.setTextColor(SegmentControlHandler.this.activity.getResources().getColor(R.color.white));

					webClient.loadOption(segments.get(3).getOption());
				}
			}
        }
	}

	/**
	 * Fills segments and defaultIndex from params shaped like
	 * {"defaultIndex":1,"segments":[{"title":"A","option":"a"},{"title":"B","option":"b"}]}; null
	 * params leave both untouched.
	 */
	private void parseSegments(String params) {
		if (params != null) {
			try {
				// Cleared before the JSON is built, so invalid JSON leaves an empty list rather
				// than the previous one.
				segments.clear();
				JSONObject json = new JSONObject(params);
				// optInt gives 0 when the key is absent, which selects the first tab.
				defaultIndex = json.optInt("defaultIndex");
				// When "segments" is absent the array is null and length() throws; the catch below
				// takes it and the list stays empty.
				JSONArray array = json.optJSONArray("segments");
				for (int i = 0; i < array.length(); i++) {
					// The cast throws for an element that is not an object; segments added before
					// it are kept and the rest are dropped.
					JSONObject tabObject = (JSONObject)array.get(i);
					Segment segment = new Segment();
					segment.setTitle(tabObject.optString("title"));
					segment.setOption(tabObject.optString("option"));
					// The stored index equals the array position, which is also the tab slot the
					// segment occupies.
					segment.setIndex(i);
					segments.add(segment);
				}
			} catch (Exception e1) {
				// Any failure is only printed, and handleRequest still goes on to updateTabs with
				// whatever was parsed.
				e1.printStackTrace();
			}
		}
	}
}
