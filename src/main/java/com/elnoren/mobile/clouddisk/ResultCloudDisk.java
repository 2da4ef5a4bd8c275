/*
 * The parsed reply of the cloud-disk list API. Only data has a setter.
 */
package com.elnoren.mobile.clouddisk;

import java.util.ArrayList;

/**
 * 云盘列表接口的结果：{"result":true,"msg":"..","data":[文件...]}
 */
public class ResultCloudDisk {
    /**
     * Stays false when the reply has no result key.
     */
    private boolean result;
    private String msg;
    /**
     * null when the reply has no data key.
     */
    private ArrayList<CloudDiskFile> data;

    public boolean getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<CloudDiskFile> getData() {
        return data;
    }

    public void setData(ArrayList<CloudDiskFile> data) {
        this.data = data;
    }
}
