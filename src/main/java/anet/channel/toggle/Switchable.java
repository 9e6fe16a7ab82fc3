/*
 * Base contract for a feature switch, which only reports whether it is enabled.
 */
package anet.channel.toggle;

public interface Switchable {

    boolean isEnable();
}
