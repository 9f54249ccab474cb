package obroVan;

import javax.swing.JFrame;

/**
 * Stand-in for the applet's browser host, which can't be had here: it creates the applet,
 * calls init() then start() as a browser does, and shows it in a frame.
 */
public class ObroVanViewer {

    public static void main(String[] args) {
        ObroVanApplet applet = new ObroVanApplet();
        // init() runs before start(), and both run before the frame is shown, the order a browser
        // host keeps.
        applet.init();
        applet.start();
        JFrame frame = new JFrame("DSP Basics");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(applet);
        frame.pack();
        frame.setVisible(true);
    }

}
