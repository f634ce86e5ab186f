/*
 * Stand-in for the Tencent X5 certificate error (com.tencent.smtt.export.external.interfaces.
 * SslError), which Maven Central does not serve. The callers read nothing from it.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
