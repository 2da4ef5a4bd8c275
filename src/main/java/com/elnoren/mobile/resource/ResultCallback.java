/*
 * After the load task reports, the login-prompt flag is cleared and the resource is opened again,
 * whatever the boolean result.
 */
package com.elnoren.mobile.resource;

class ResultCallback implements ResLoadTask.ResultListener {
    final Resource resource;
    final ResourceOpener owner;

    ResultCallback(ResourceOpener owner, Resource resource) {
        this.owner = owner;
        this.resource = resource;
    }

    @Override
    public void onResult(boolean result) {
        this.owner.loginPrompted = false;
        this.owner.openResource(this.resource);
    }
}
