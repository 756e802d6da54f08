package cn.jpush.android.service;

/** The state of the connection to the push server: a connected, b disconnected. */
public enum ConnectionState {
    a, b
}
