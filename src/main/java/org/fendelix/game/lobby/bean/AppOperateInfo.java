/*
 * Event payload delivered to BaseFragment.onEventMainThread for app operations, carrying a package
 * name and an integer state, or only a web-download flag.
 */
package org.fendelix.game.lobby.bean;

/**
 * 用来装载软件更新，卸载等操作 的基本信息
 */
public class AppOperateInfo {

    private String packet;//包名
    private int state;
    
    private boolean webDownload = false;
    
    public boolean isWebDownload() {
        return webDownload;
    }

    public void setWebDownload(boolean webDownload) {
        this.webDownload = webDownload;
    }

    public AppOperateInfo(String packet, int state){
        this.packet = packet;
        this.state = state;
    }
    
    /**
     * Leaves packet null and state at 0.
     */
    public AppOperateInfo(boolean webDownload){
        this.webDownload = webDownload;
    }

    public String getPacket() {
        return packet;
    }

    public void setPacket(String packet) {
        this.packet = packet;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
