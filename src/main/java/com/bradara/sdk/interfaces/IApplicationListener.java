package com.bradara.sdk.interfaces;

/**
 * Application 监听
 */
public interface IApplicationListener {
}
