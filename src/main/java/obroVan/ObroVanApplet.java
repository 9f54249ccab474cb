package obroVan;

import java.awt.Dimension;

import javax.swing.JApplet;

/**
 * This is an example applet to expose our main class. It does not have any
 * real functionality other than hooking our panel on.
 */
public class ObroVanApplet extends JApplet {

	/**
	 * Initialization method that will be called after the applet is loaded into
	 * the browser.
	 */
	@Override
	public void init() {
		// Size the applet container, hook our panel on the container
		setSize(new Dimension(520, 460));
		// The applet is sized at 520x460 and the panel asks for 500x440, which leaves a margin for
		// the border.
		ObroVanPanel appletObroVan = new ObroVanPanel();
		appletObroVan.setPreferredSize(new Dimension(500, 440));
		// The panel builds all of its controls in its own constructor, so adding it here is the
		// only wiring needed.
		this.getContentPane().add(appletObroVan);

	}

	// Start method
	@Override
	public void start() {
	}

	// Stop method
	@Override
	public void stop() {
	}

}
