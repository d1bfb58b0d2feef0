/*
 * Holds one entry for RegionUrlMonitorImpl: a group of server URLs that all resolve to one
 * internal server URL, plus the project hostnames that select this entry.
 */
package com.jaltatia.nbu.common.cloud.monitor;

import java.util.List;

public class TpCloudUrlDO {

    /**
     * Must be non-null; RegionUrlMonitorImpl iterates it, maps each element to internalServerUrl,
     * and resolves its first element for hostname lookups.
     */
    private List<String> serverUrls;
    private String internalServerUrl;
    private List<String> projectHostnames;

    public List<String> getServerUrls() {
        return serverUrls;
    }

    public String getInternalServerUrl() {
        return internalServerUrl;
    }

    public List<String> getProjectHostnames() {
        return projectHostnames;
    }

    public void setServerUrls(final List<String> serverUrls) {
        this.serverUrls = serverUrls;
    }

    public void setInternalServerUrl(final String internalServerUrl) {
        this.internalServerUrl = internalServerUrl;
    }

    public void setProjectHostnames(final List<String> projectHostnames) {
        this.projectHostnames = projectHostnames;
    }

    @Override
    public String toString() {
        return "TpCloudUrlDO(serverUrls=" + this.getServerUrls() + ", internalServerUrl=" + this.getInternalServerUrl() + ", projectHostnames=" + this.getProjectHostnames() + ")";
    }
}
