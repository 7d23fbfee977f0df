package com.baidu.trace.model;

/**
 * Stand-in for the Baidu Trace SDK's PushMessage (no registry serves the SDK): a message the trace
 * service pushes; the stand-in pushes none.
 */
public class PushMessage {
}
