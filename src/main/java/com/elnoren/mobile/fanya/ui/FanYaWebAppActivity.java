/*
 * Web app screen that keeps the base protocol list and appends four course handlers, each bound to
 * the fragment's web client. Calling super first puts the base handlers ahead of these in the
 * list. The class-menu handler also receives the fragment's view and params.
 */
package com.elnoren.mobile.fanya.ui;

import com.elnoren.mobile.webapp.jsprotocal.ClassMenuProtocol;
import com.elnoren.mobile.webapp.jsprotocal.CompleteProcessProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ExitCourseProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ForwardCourseInfoProtocol;
import com.elnoren.mobile.webapp.jsprotocal.JsProtocolHandler;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

import java.util.List;

/**
 * 课程（泛雅）的网页应用界面：在网页界面的协议之外登记课程协议——
 * 教师按班级查看作业考试、完成情况，退出课程，转发课程信息。
 */
public class FanYaWebAppActivity extends WebAppViewerActivity {

	@Override
	protected void addJsProtocols(WebAppViewerFragment fragment, List<JsProtocolHandler> protocols) {
		super.addJsProtocols(fragment, protocols);
		protocols.add(new ClassMenuProtocol(this, fragment.getWebClient(), fragment.getView(), fragment.getParams()));
		protocols.add(new CompleteProcessProtocol(this, fragment.getWebClient()));
		protocols.add(new ExitCourseProtocol(this, fragment.getWebClient()));
		protocols.add(new ForwardCourseInfoProtocol(this, fragment.getWebClient()));
	}
}
