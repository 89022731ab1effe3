/*
 * Implemented by the app; the entry class keeps each provider in the config.
 */
package com.tordenix.rum.core;

public interface ResourceSnapshotProvider {
}
