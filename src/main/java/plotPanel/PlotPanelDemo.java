/*
 * Standalone frame that shows a bare Plotter, without PlotPanel's toolbar, plotting a one-second
 * 10 Hz sine sampled at 1000 Hz (1000 samples). The plot is set up entirely inside getJContentPane
 * before the frame is shown: view set to x -100 to 400, zoomed in twice and out four times. main
 * builds the frame and exits the program when it is closed.
 */
package plotPanel;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class PlotPanelDemo extends JFrame {

	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;

	private Plotter plotter = null;

	/**
	 * This is the default constructor
	 */
	public PlotPanelDemo() {
		super();
		initialize();
	}

	public static void main(String[] args) {
		PlotPanelDemo demo = new PlotPanelDemo();
		demo.setDefaultCloseOperation(EXIT_ON_CLOSE);
		demo.setVisible(true);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(300, 200);
		this.setContentPane(getJContentPane());
		this.setTitle("JFrame");
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			plotter=new Plotter();
			jContentPane.add(plotter);
			// Initialized after being added to the content pane, in the same order PlotPanel uses.
			plotter.initialize();
			plotter.setXYGridOn(true);
			plotter.plot(sinewave(10f, 1000f, 1f));
			plotter.setXView(-100.0, 400.0);
			plotter.updateView();
			plotter.xZoomIn();
			plotter.xZoomIn();
			plotter.updateView();
			plotter.xZoomOut();
			plotter.xZoomOut();
			plotter.xZoomOut();
			plotter.xZoomOut();
			plotter.updateView();
			System.out.println();
		}
		return jContentPane;
	}
	/**
	 * Same formula as PlotPanel's: sinewave(10, 1000, 1) yields round(1000·1) = 1000 samples, 100
	 * per period.
	 */
	private double[] sinewave(float frequency, float fs,
			float duration) {
		int noSamples = Math.round(fs*duration);
		double[] sine = new double[noSamples];
		
		for (int i=0; i < noSamples; i++) {
			sine[i] = Math.sin(2*Math.PI*frequency*i/fs);
		}
		return sine;
	}
}
