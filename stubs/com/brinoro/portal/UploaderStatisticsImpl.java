// Stand-in for outside code: file upload service adapters, written from their callers.
package com.brinoro.portal;

public class UploaderStatisticsImpl {
}
