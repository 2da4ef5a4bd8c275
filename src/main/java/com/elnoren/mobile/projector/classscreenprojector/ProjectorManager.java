/*
 * Stand-in for the classroom screen projector, which is a device on the classroom network: it
 * keeps which projector the user connected and what is being shown on it, nothing is sent to a
 * real device.
 */
package com.elnoren.mobile.projector.classscreenprojector;

/**
 * 课堂投屏：记录已连接的投屏设备和正在投放的内容（网页协议传来的 JSON 参数）。
 */
public class ProjectorManager {

    private static ProjectorManager instance;

    private String connectedDevice;
    private String currentProjection;

    public static synchronized ProjectorManager getInstance() {
        if (instance == null) {
            instance = new ProjectorManager();
        }
        return instance;
    }

    private ProjectorManager() {
    }

    /** 已连接的设备，没有时为 null。 */
    public String getConnectedDevice() {
        return connectedDevice;
    }

    public void connect(String device) {
        connectedDevice = device;
    }

    public void disconnect() {
        connectedDevice = null;
        currentProjection = null;
    }

    /** 在已连接的设备上投放 params 指定的内容（如 {"cmd":"openurl","url":...}）。 */
    public void startProjection(String params) {
        if (connectedDevice != null) {
            currentProjection = params;
        }
    }

    public void stopProjection(String params) {
        currentProjection = null;
    }

    /** 正在投放的内容，没有时为 null。 */
    public String getCurrentProjection() {
        return currentProjection;
    }
}
