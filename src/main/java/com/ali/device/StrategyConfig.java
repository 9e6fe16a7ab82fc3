/*
 * Declares a package-private class with no members.
 */
package com.ali.device;

class StrategyConfig {
}
