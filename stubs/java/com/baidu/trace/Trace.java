package com.baidu.trace;

/**
 * Stand-in for the Baidu Trace SDK's Trace (no registry serves the SDK): the track that a trace
 * service records.
 */
public class Trace {
    private final long serviceId;
    private final String entityName;

    /**
     * isNeedObjectStorage is dropped in this stub.
     */
    public Trace(long serviceId, String entityName, boolean isNeedObjectStorage) {
        this.serviceId = serviceId;
        this.entityName = entityName;
    }
}
