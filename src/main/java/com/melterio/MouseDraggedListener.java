/*
 * Listener that moves a window while the user drags: each drag event shifts the window by the
 * screen-coordinate difference from the previous event. last holds that previous point, and
 * mouseMoved clears it so a new drag starts without a jump.
 */
package com.melterio;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Moves the window that holds the given component while the user drags on a bar.
 */
public class MouseDraggedListener extends MouseInputAdapter {

	private Component component;
	private Point last;

	public MouseDraggedListener(Component component) {
		this.component = component;
		last = null;
	}

	public void mouseMoved(MouseEvent e) {
		last = null;
	}

	public void mouseDragged(MouseEvent e) {
		Point point = e.getLocationOnScreen();
		Window window = (component instanceof Window) ? (Window) component : SwingUtilities.getWindowAncestor(component);
		if (last != null && window != null) {
			Point location = window.getLocation();
			// E.g. last (100,100) and point (110,95) move the window 10 right and 5 up.
			window.setLocation(location.x + point.x - last.x, location.y + point.y - last.y);
		}
		last = point;
	}
}
