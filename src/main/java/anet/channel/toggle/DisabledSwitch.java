/*
 * Switch that always reports disabled. The no-op assist manager hands out one shared instance of
 * it.
 */
package anet.channel.toggle;

final class DisabledSwitch implements Switchable {

    @Override
    public boolean isEnable() {
        return false;
    }
}
