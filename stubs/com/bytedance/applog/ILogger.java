/*
 * Stand-in for the Juliang (applog) attribution SDK's ILogger (not shipped here): the logger a game may
 * hand to InitConfig; the AppLog stand-in passes its own log lines to it.
 */
package com.bytedance.applog;

public interface ILogger {

    void log(String msg, Throwable throwable);
}
