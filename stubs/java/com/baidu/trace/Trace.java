package com.baidu.trace;

/**
 * Stand-in for the Baidu Trace SDK's Trace (no registry serves the SDK): the track that a trace
 * service records.
 */
public class Trace {
}
