/*
 * Switch whose availability can be set and which can be told to refresh.
 */
package anet.channel.toggle;

public interface Toggleable extends Switchable {

    void setAvailable(boolean isToAvailable);

    void refresh();
}
