/*
 * Builds one Attachment from the page's JSON, with its type taken from cataid. It returns the
 * attachment to the opening screen both as a one-element list and on its own, then closes the
 * screen. Nothing is returned when the JSON is invalid or the factory yields null.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.group.Attachment;
import com.fanzhou.ui.WebClient;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 网页选好的附件交回打开它的编辑界面：结果中 “attachmentList” 是附件列表，“attachment” 是这一个附件。
 */
public class AttachmentProtocol extends BaseJsProtocol {
	public AttachmentProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		protocolName = "CLIENT_SEND_ATTACHMENT";
	}

	@Override
	public void handleRequest(String params) {
		try {
			JSONObject json = new JSONObject(params);
			// The whole params string goes to the factory; only cataid is read here, to pick the
			// type.
			Attachment attachment = AttachmentFactory.createAttachmentFromJson(params, attachmentType(json.optString("cataid")));
			if (attachment == null) {
				return;
			}
			ArrayList<Attachment> list = new ArrayList<Attachment>();
			list.add(attachment);
			Intent data = new Intent();
			data.putParcelableArrayListExtra("attachmentList", list);
			data.putExtra("attachment", attachment);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 资源分类对应的附件类型，与转发协议的对应相同。
	 */
	static int attachmentType(String cataid) {
		// Three known cataid values map to 4, 5 and 6; every other value, including an empty or
		// missing one, falls through to 3.
		if (TransferInfoAction.CATA_ID_5.equals(cataid)) {
			return 4;
		} else if (TransferInfoAction.CATA_ID_8.equals(cataid)) {
			return 5;
		} else if (TransferInfoAction.CATA_ID_6.equals(cataid)) {
			return 6;
		}
		return 3;
	}
}
