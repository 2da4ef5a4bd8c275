/*
 * Handles a tap on a row of the class popup. The tapped class becomes the protocol's selection,
 * its name replaces the row label, the popup closes and the web client loads that class's page.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.view.View;
import android.widget.AdapterView;

class ClassMenuItemClickListener implements AdapterView.OnItemClickListener {
    final ClassMenuProtocol protocol;

    ClassMenuItemClickListener(final ClassMenuProtocol protocol){
        this.protocol = protocol;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        protocol.selectedClazz = protocol.classList.get(position);
        String clazzName = protocol.selectedClazz.getClazzName();
        protocol.checkedText.setText(clazzName);
        protocol.popupWindow.dismiss();
        // Only the URL follows the chosen class; the page title stays the one from the viewer
        // params.
        protocol.webClient.openUrl(protocol.selectedClazz.getClazzWebUrl(), protocol.viewerParams.getTitle());
    }
}
