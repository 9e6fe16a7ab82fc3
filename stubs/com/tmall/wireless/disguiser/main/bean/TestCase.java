// Stand-in for outside code: the network mock tool's test case model, written from its callers (read from JSON).
package com.tmall.wireless.disguiser.main.bean;

public class TestCase {
}
