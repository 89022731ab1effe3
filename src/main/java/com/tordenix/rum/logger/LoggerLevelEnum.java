/*
 * Log levels that setDebuggable picks between; b1.Logger writes verbose and debug lines only at VERBOSE.
 */
package com.tordenix.rum.logger;

public enum LoggerLevelEnum {
    ALIBABACLOUD_RUM_LEVEL_VERBOSE,
    ALIBABACLOUD_RUM_LEVEL_INFO
}
