/*
 * Receives the outcome of the group apply flow for AddToGroupProtocol. Only the join result acts:
 * it hides the loading message and passes the result to sendJoinResult.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupApplyHelper;
import com.fanzhou.to.TData;

class AddToGroupSelectorCallback implements GroupApplyHelper.ApplyListener {
    final AddToGroupProtocol owner;
    final Group group;

    AddToGroupSelectorCallback(AddToGroupProtocol owner, Group group) {
        this.owner = owner;
        this.group = group;
    }

    @Override
    public void onStart() {
    }


    /**
     * Takes no action. Its group parameter shadows the field, and sendJoinResult always uses the
     * group given to the constructor.
     */
    @Override
    public void onGroupSelected(Group group, String puids) {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onJoinResult(TData<String> result) {
        owner.client.hideLoading();
        owner.sendJoinResult(group, result);
    }
}
