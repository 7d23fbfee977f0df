package com.baidu.trace.api.entity;

/**
 * Stand-in for the Baidu Trace SDK's LocRequest (no registry serves the SDK): a request for the
 * current location of a trace service's entity.
 */
public class LocRequest {
    private final long serviceId;

    public LocRequest(long serviceId) {
        this.serviceId = serviceId;
    }
}
