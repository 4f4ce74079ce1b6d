/*
 * Base for the menu and popup actions: the constructor stores only the optional properties that
 * are non-null and leaves the action disabled, and addToMenu copies those properties onto the menu
 * item it creates.
 */
package com.melterio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public abstract class LibraryAction extends AbstractAction {
    /**
     * These private keys are not the standard Action keys, so Swing never applies them by itself;
     * addToMenu reads them back and sets them on the item.
     */
    private static final String ACCELERATOR_KEY = "ACCELERATOR_KEY";
    private static final String MNEMONIC_KEY = "MNEMONIC_KEY";

    public LibraryAction(String name, KeyStroke keystroke, Character key, String tooltip, Icon icon) {
        super(name);
        if (keystroke != null) { 
            putValue(ACCELERATOR_KEY, keystroke); 
        }
        if (key != null) { 
            putValue(MNEMONIC_KEY, key); 
        }
        if (tooltip != null) { 
            putValue(Action.SHORT_DESCRIPTION, tooltip); 
        }
        if (icon != null) { 
            putValue(Action.SMALL_ICON, icon); 
        }
        // Every action starts disabled; ImportMusicFolder, for example, then enables each one from
        // the selection size or the library count.
        setEnabled(false);
    }
    
    public abstract void actionPerformed(ActionEvent e);
    
    public JMenuItem addToMenu(JMenu menu) {
        JMenuItem item = menu.add(this);
        KeyStroke keystroke = (KeyStroke) getValue(ACCELERATOR_KEY);
        if (keystroke != null) {
            item.setAccelerator(keystroke);
        }
        Character mnemonic = (Character) getValue(MNEMONIC_KEY);
        if (mnemonic != null) {
            item.setMnemonic(mnemonic.charValue());
        }
        String tooltip = (String) getValue(Action.SHORT_DESCRIPTION);
        if (tooltip != null) {
            item.setToolTipText(tooltip);
        }
        // JMenu.add sets the item's icon from SMALL_ICON, so clearing it here leaves menu bar
        // items with text only.
        item.setIcon(null);
        return item;
    }
}
