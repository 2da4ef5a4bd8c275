/*
 * Listens to the join-group dialog for AddToGroupProtocol. It shows a loading message when joining
 * starts. When the join result arrives, it hides that message and passes the result, together with
 * the group given at construction, to the protocol's sendJoinResult. Cancel, dismiss and error
 * take no action.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.JoinGroupDialog;
import com.fanzhou.to.TData;

class AddToGroupDialogCallback implements JoinGroupDialog.JoinListener  {
    final AddToGroupProtocol owner;
    final Group group;

    AddToGroupDialogCallback(AddToGroupProtocol owner, Group group) {
        this.owner = owner;
        this.group = group;
    }

    @Override
    public void onJoinStart() {
        owner.client.showLoading("正在加入小组...");
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onJoinResult(TData data) {
        owner.client.hideLoading();
        owner.sendJoinResult(group, data);
    }
}
