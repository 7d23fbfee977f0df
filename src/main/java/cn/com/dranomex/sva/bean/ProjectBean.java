/*
 * Holds what the add-task form shows about a project: its name, brokerage, supervisor, contact
 * number and the channels it can run at. Plain getters and setters let a parser or caller fill it,
 * and the form shows the first of channelBeans.
 */
package cn.com.dranomex.sva.bean;

import java.util.List;

/**
 * A project offered when a task is added, with its channels.
 */
public class ProjectBean {
    private String name;
    private String address;
    /**
     * Brokerage is kept as text, so no number format is forced on it.
     */
    private String brokerage;
    private String supervisor;
    private String supervisorTel;
    private List<ChannelBean> channelBeans;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBrokerage() {
        return brokerage;
    }

    public void setBrokerage(String brokerage) {
        this.brokerage = brokerage;
    }

    public String getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(String supervisor) {
        this.supervisor = supervisor;
    }

    public String getSupervisorTel() {
        return supervisorTel;
    }

    public void setSupervisorTel(String supervisorTel) {
        this.supervisorTel = supervisorTel;
    }

    public List<ChannelBean> getChannelBeans() {
        return channelBeans;
    }

    public void setChannelBeans(List<ChannelBean> channelBeans) {
        this.channelBeans = channelBeans;
    }
}
