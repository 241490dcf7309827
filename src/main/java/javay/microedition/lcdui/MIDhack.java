/*
 * Base of the game's MIDlet: a plain MIDlet whose life-cycle methods CatMID fills in.
 */
package javay.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

public abstract class MIDhack extends MIDlet {
}
