/*
 * Thrown by the exporter when it cannot be readied for the configured endpoint.
 */
package com.tordenix.rum.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
