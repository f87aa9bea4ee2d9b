/*
 * Stand-in for the Kuaishou attribution SDK's OAIDListener (not shipped here): told the device's OAID
 * (see TurboAgent.registerOAIDListener).
 */
package com.kwai.monitor.log;

public interface OAIDListener {

    void OnOAIDValid(String oaid);
}
