/*
 * Search activity built on BaseSearchActivity whose onCreate adds nothing beyond the superclass;
 * it also holds a user-info field and a request code.
 */
package com.elnoren.mobile.clouddisk;

import android.os.Bundle;

import com.elnoren.mobile.search.base.BaseSearchActivity;
import com.elnoren.mobile.user.UserInfo;

public class CloudDiskActivity2 extends BaseSearchActivity {

    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    private static final int REQUEST_CODE = 0xff23;


}
