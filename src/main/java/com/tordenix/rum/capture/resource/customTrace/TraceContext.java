/*
 * Built by the app and passed to reportCustomResource.
 */
package com.tordenix.rum.capture.resource.customTrace;

public class TraceContext {
}
