/*
 * Switch that can also issue a request.
 */
package anet.channel.toggle;

public interface Requestable extends Switchable {

    void request();
}
