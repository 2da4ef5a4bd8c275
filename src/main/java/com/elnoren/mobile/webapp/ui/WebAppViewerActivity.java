/*
 * Hosts one WebAppViewerFragment in a FrameLayout built in code and adds activity-level JS
 * protocols to it. onCreate reads the parameters, then either adds a new fragment or, after
 * recreation, finds the one the fragment manager restored. onStart appends the extra protocols
 * once per fragment instance. Results from started activities and back presses are passed to the
 * fragment.
 */
package com.elnoren.mobile.webapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.jsprotocal.JsProtocolHandler;
import com.elnoren.mobile.webapp.jsprotocal.SelectResourceHandler;
import com.elnoren.mobile.webapp.jsprotocal.TopicEditHandler;
import com.elnoren.mobile.webapp.jsprotocal.TopicOpenProtocol;

import java.util.List;

/**
 * 网页应用界面：在 WebAppViewerFragment 中打开 "webViewerParams" 给出的页面
 * （或由 "url"、"title"、"useClientTool" 附加值组成的参数）。
 * 协议打开的界面的返回结果交给网页界面的各个协议；返回键先在网页中后退。
 */
public class WebAppViewerActivity extends BaseActivity {

	protected WebViewerParams params;
	protected WebAppViewerFragment viewerFragment;
	/**
	 * The fragment that has already received this activity's protocols. Repeated onStart calls,
	 * such as after returning from another screen, then do not append duplicate handlers.
	 */
	private WebAppViewerFragment protocolsAddedTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.parent_fragment);
		setContentView(container);
		params = readParams(getIntent());
		// On first creation a new fragment is added. After recreation the fragment manager has
		// already restored the old one into the container, so it is looked up instead of adding a
		// second.
		if (savedInstanceState == null) {
			viewerFragment = createFragment(params);
			getSupportFragmentManager().beginTransaction().add(R.id.parent_fragment, viewerFragment).commit();
		} else {
			viewerFragment = (WebAppViewerFragment) getSupportFragmentManager().findFragmentById(R.id.parent_fragment);
		}
	}

	protected WebViewerParams readParams(Intent intent) {
		WebViewerParams p = intent.getParcelableExtra("webViewerParams");
		// A full parameters extra takes precedence. Only when it is absent are the separate extras
		// used; url and title may then be null, and useClientTool defaults to 1.
		if (p == null) {
			p = new WebViewerParams();
			p.setUrl(intent.getStringExtra("url"));
			p.setTitle(intent.getStringExtra("title"));
			p.setUseClientTool(intent.getIntExtra("useClientTool", 1));
		}
		return p;
	}

	protected WebAppViewerFragment createFragment(WebViewerParams params) {
		return WebAppFragmentFactory.newInstance(params);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 网页界面的视图此时已建好，补充由本界面登记的协议
		if (viewerFragment != null && viewerFragment != protocolsAddedTo && viewerFragment.jsProtocols != null) {
			// Recorded before adding, so a later onStart with the same fragment skips this block.
			protocolsAddedTo = viewerFragment;
			addJsProtocols(viewerFragment, viewerFragment.jsProtocols);
		}
	}

	/**
	 * 本界面在网页界面的协议之外登记的协议。
	 */
	protected void addJsProtocols(WebAppViewerFragment fragment, List<JsProtocolHandler> protocols) {
		protocols.add(new SelectResourceHandler(this, fragment.getWebClient()));
		protocols.add(new TopicEditHandler(this, fragment.getWebClient()));
		protocols.add(new TopicOpenProtocol(this, fragment.getWebClient()));
	}

	public WebAppViewerFragment getViewerFragment() {
		return viewerFragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only once the fragment's protocol list exists.
		if (viewerFragment != null && viewerFragment.jsProtocols != null) {
			viewerFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first steps through the web history. The activity closes only when the web client
		// cannot go back.
		if (viewerFragment != null && viewerFragment.getWebClient() != null
				&& viewerFragment.getWebClient().canGoBack()) {
			viewerFragment.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
