/*
 * Empty package-private class with no members or behavior.
 */
package com.efs.sdk.base.core.logsender;

class LogSendStub {
}
