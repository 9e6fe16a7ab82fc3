/*
 * Checked exception type that adds nothing to what Exception provides.
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaException extends Exception 
{
}
