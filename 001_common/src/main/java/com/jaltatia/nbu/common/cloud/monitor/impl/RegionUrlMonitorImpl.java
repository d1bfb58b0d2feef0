/*
 * Swaps public server URLs for internal ones while a background thread rechecks internal hosts
 * that are marked unreachable. The constructor fills a map from each server URL to its entry's
 * internal URL, marks every internal URL unreachable, and starts the thread. Callers report
 * failures through addUnreachableUrl, which adds to a shared set under that set's lock and wakes
 * the thread. Each cycle the thread probes every listed host over HTTP and drops those that answer
 * 200. getInternalUrl gives an internal URL only while it is absent from the set, and destroy
 * interrupts the thread.
 */
package com.jaltatia.nbu.common.cloud.monitor.impl;

import com.jaltatia.nbu.common.cloud.monitor.RegionUrlMonitor;
import com.jaltatia.nbu.common.cloud.monitor.TpCloudUrlDO;
import com.jaltatia.nbu.common.httpclient.request.HttpRequestBuilder;
import com.jaltatia.nbu.common.httpclient.request.sync.SyncHttpClient;
import com.jaltatia.nbu.common.httpclient.response.sync.impl.SimpleSyncResponseHandlerImpl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.methods.HttpUriRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegionUrlMonitorImpl implements RegionUrlMonitor {

    private static final Logger log = LoggerFactory.getLogger(RegionUrlMonitorImpl.class);
    private SyncHttpClient syncHttpClient;
    private List<TpCloudUrlDO> tpCloudUrlDOs;
    /**
     * Filled only in init, before the monitor thread starts; several server URLs may map to the
     * same internal URL.
     */
    private final Map<String, String> internalUrlMap;
    /**
     * Internal URLs currently treated as down; also the monitor that addUnreachableUrl notifies
     * and the thread waits on, and every add and remove happens in a synchronized block on it.
     */
    private final Set<String> unreachableInternalUrlSet;
    private MonitorThread monitorThread;

    /**
     * RegionUrlMonitor constructor
     * 
     * @param syncHttpClient
     * @param tpCloudUrlDOs
     */
    public RegionUrlMonitorImpl(SyncHttpClient syncHttpClient, List<TpCloudUrlDO> tpCloudUrlDOs) {
        this.syncHttpClient = syncHttpClient;
        // A null list becomes empty, so no URL is mapped and getInternalUrl returns its input
        // unchanged; the thread still starts.
        this.tpCloudUrlDOs = tpCloudUrlDOs == null ? new ArrayList<>() : tpCloudUrlDOs;
        internalUrlMap = new HashMap<>();
        unreachableInternalUrlSet = new HashSet<>();
        // Starting the thread here means each instance owns a running thread until destroy is
        // called.
        init();
    }

    private void init() {
        log.trace("Init RegionUrlMonitor");
        for (TpCloudUrlDO tpCloudUrlDO : this.tpCloudUrlDOs) {
            for (String serverUrl : tpCloudUrlDO.getServerUrls()) {
                // The put must come before addUnreachableUrl, which only marks URLs it finds among
                // the map's values; an internal URL contains itself, so it matches its own entry,
                // and a null internal URL would make that contains call throw.
                internalUrlMap.put(serverUrl, tpCloudUrlDO.getInternalServerUrl());
                // add internal url into unreachableUrlSet due to it is unknown now.
                addUnreachableUrl(tpCloudUrlDO.getInternalServerUrl());
            }
        }
        monitorThread = new MonitorThread();
        // Until the first check, at least 60 s away, getInternalUrl returns the public URL for
        // every entry.
        monitorThread.start();
    }

    @Override
    public void destroy() {
        // The thread's loop ends once its sleep or wait throws InterruptedException from this
        // interrupt; nothing else is released.
        if (null != monitorThread) {
            monitorThread.interrupt();
        }
    }

    private boolean isReachable(String hostname) {
        if (hostname == null || hostname.equals("")) {
            return false;
        }
        StringBuffer urlBuf = new StringBuffer();
        urlBuf.append("http://").append(hostname);
        HttpUriRequest request = HttpRequestBuilder.create(urlBuf.toString()).get().connectTimeoutMs(500).socketTimeoutMs(500).build();
        SimpleSyncResponseHandlerImpl responseHandler = new SimpleSyncResponseHandlerImpl();
        try {
            syncHttpClient.execute(request, responseHandler);
        } catch (Exception e) {
            log.debug("Check {} failed ({})", hostname, e.toString());
            return false;
        }

        int statusCode = responseHandler.getStatusCode();
        if (200 != statusCode) {
            log.warn("Check {} failed, status code is {}", hostname, statusCode);
            return false;
        }

        return true;
    }

    /**
     * A string java.net.URL cannot parse, such as one without a scheme, logs an error and gives
     * null; isReachable then reports false, so that URL never leaves the set.
     */
    private String getHostNameByUrl(String url) {
        try {
            return new URL(url).getHost();
        } catch (MalformedURLException e) {
            log.error(e.toString(), e);
            return null;
        }
    }

    @Override
    public void addUnreachableUrl(String url) {
        for (String key : this.internalUrlMap.keySet()) {
            String originUrl = internalUrlMap.get(key);
            if (url.contains(originUrl)) {
                synchronized (unreachableInternalUrlSet) {
                    if (!unreachableInternalUrlSet.contains(originUrl)) {
                        log.warn("Add {} -> {} into 'unreachableInternalUrlSet'", url, originUrl);
                        unreachableInternalUrlSet.add(originUrl);
                        // Ends the monitor thread's wait of up to 5 s on an empty set early, so
                        // the new URL is copied into that cycle's probe list at once.
                        unreachableInternalUrlSet.notifyAll();
                    }
                }
                return;
            }
        }
    }

    @Override
    public String getInternalUrl(String url) {
        if (internalUrlMap.containsKey(url)) {
            String internalUrl = internalUrlMap.get(url);
            if (!unreachableInternalUrlSet.contains(internalUrl)) {
                log.trace("Get {} -> {}", url, internalUrl);
                return internalUrl;
            }
        }
        return url;
    }

    @Override
    public String getInternalUrl(String url, String projectHostname) {
        if (projectHostname == null) {
            return getInternalUrl(url);
        }
        for (TpCloudUrlDO tpCloudUrlDO : tpCloudUrlDOs) {
            if (tpCloudUrlDO.getProjectHostnames().contains(projectHostname)) {
                List<String> serverUrls = tpCloudUrlDO.getServerUrls();
                if (serverUrls.size() <= 0) {
                    log.warn("there is no server urls in {}", tpCloudUrlDO);
                    continue;
                }
                return getInternalUrl(serverUrls.get(0));
            }
        }
        log.warn("Cannot find host {}. Use default url {}.", projectHostname, url);
        return getInternalUrl(url);
    }

    /**
     * Each loop sleeps 60 s, snapshots the unreachable set under its lock, then probes each
     * snapshot entry with the lock released, so slow HTTP calls do not block addUnreachableUrl.
     */
    class MonitorThread extends Thread {

        /**
         * Snapshot of the set for one cycle, cleared at the start of each cycle; only this thread
         * touches it.
         */
        LinkedList<String> urlCheckQueue;
        final int POLL_FOR_STOP_INTERVAL_MS = 5000;
        final int SLEEP_INTERVAL_MS = 60000;

        public MonitorThread() {
            urlCheckQueue = new LinkedList<String>();
        }

        public void run() {
            log.trace("MonitorThread {} started", getName());
            while (true) {
                try {
                    sleep(SLEEP_INTERVAL_MS);
                    urlCheckQueue.clear();
                    synchronized (unreachableInternalUrlSet) {
                        if (0 == unreachableInternalUrlSet.size()) {
                            // An empty set waits at most 5 s for notifyAll; after a timeout it
                            // copies whatever is there, possibly nothing.
                            unreachableInternalUrlSet.wait(POLL_FOR_STOP_INTERVAL_MS);
                        }
                        Iterator<String> iter = unreachableInternalUrlSet.iterator();
                        while (iter.hasNext()) {
                            urlCheckQueue.add(iter.next());
                        }
                    }

                    for (String url : urlCheckQueue) {
                        if (isReachable(getHostNameByUrl(url))) {
                            log.warn("Remove {} form 'unreachableInternalUrlSet'", url);
                            synchronized (unreachableInternalUrlSet) {
                                // The lock is taken again because addUnreachableUrl may change the
                                // set between the snapshot and this removal.
                                unreachableInternalUrlSet.remove(url);
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    log.warn("MonitorThread {} is interrupted", getName());
                    // Leaving the loop on interrupt is how destroy stops this thread.
                    break;
                }


            }
            log.error("MonitorThread {} stopped", getName());
        }
    }

}
