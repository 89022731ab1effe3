/*
 * Built by the app and passed to reportCustomResource.
 */
package com.tordenix.rum.capture.resource.customResource;

public class Measuring {
}
