/*
 * Declares how URLs are swapped for internal ones, how unreachable URLs are reported, and
 * shutdown.
 */
package com.jaltatia.nbu.common.cloud.monitor;

public interface RegionUrlMonitor {

    void destroy();

    void addUnreachableUrl(String url);

    String getInternalUrl(String url);

    String getInternalUrl(String url, String projectHostname);

}
