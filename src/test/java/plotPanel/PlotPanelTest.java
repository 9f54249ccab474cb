/*
 * Each test puts a PlotPanel with 100 sine points in a frame, paints the plotter once so the mouse
 * tools have a scale, and keeps its first y view. Tools are chosen by clicking the zoom toolbar's
 * toggle buttons by tool tip, and clicks and drags are sent as mouse events through dispatchEvent
 * on the event thread. Expected views follow from pixels: 400 columns span x 0..99, so column 140
 * is 24.75, column 240 is 49.5 and column 340 is 74.25; row 20 is the top of the y view and row
 * 160 its middle.
 */
package plotPanel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A PlotPanel showing sin(i/10) for i = 0..99 in a frame; its plotter is 450x340, so the plot
 * box spans columns 40..440 and rows 20..300.
 */
class PlotPanelTest {

	private JFrame frame;
	private PlotPanel panel;
	private Plotter plotter;
	private double[] yView;

	@BeforeEach
	void showPlot() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			panel = new PlotPanel();
			plotter = panel.plotter;
			plotter.plot(sine(100));
			panel.setPreferredSize(new Dimension(450, 374));
			frame = new JFrame();
			frame.add(panel);
			frame.pack();
			frame.setVisible(true);
		});
		paint();
		// The pixel arithmetic relies on this height; the 374-pixel panel leaves 340 for the
		// plotter.
		assertEquals(340, plotter.getHeight());
		yView = plotter.getYView();
	}

	@AfterEach
	void closeFrame() throws Exception {
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	@Test
	void zoomInHalvesTheViewAroundTheClick() throws Exception {
		tool("Zoom In");
		mouse(MouseEvent.MOUSE_CLICKED, 240, 100);
		// A width of 99 halved to 49.5 around x 49.5 gives 24.75..74.25.
		assertArrayEquals(new double[] {24.75, 74.25}, plotter.getXView(), 1e-9);
	}

	@Test
	void zoomOutWidensTheViewWithinTheData() throws Exception {
		plotter.setXView(40, 60);
		// Repainting is needed so the mouse uses the scale of the new view.
		paint();
		tool("Zoom Out");
		mouse(MouseEvent.MOUSE_CLICKED, 240, 100);
		// The click at column 240 is x 50, the middle of 40..60; doubling the width 20 gives
		// 30..70.
		assertArrayEquals(new double[] {30, 70}, plotter.getXView(), 1e-9);
	}

	@Test
	void zoomToSelectionNarrowsTheViewToTheDrag() throws Exception {
		tool("Zoom to selection");
		drag(140, 340);
		assertArrayEquals(new double[] {24.75, 74.25}, plotter.getXView(), 1e-9);
	}

	@Test
	void selectKeepsTheDraggedRangeAndLeavesTheView() throws Exception {
		assertNull(panel.getYSelectionCoordinates());
		tool("Select a portion of the audio file for playback");
		drag(140, 340);
		assertArrayEquals(new double[] {24.75, 74.25}, panel.getXSelectionCoordinates(), 1e-9);
		// Pressing at row 20 and releasing at row 160 gives the top of the view, then its middle,
		// in drag order.
		assertArrayEquals(new double[] {yView[1], (yView[0] + yView[1]) / 2}, panel.getYSelectionCoordinates(), 1e-9);
		assertArrayEquals(new double[] {0, 99}, plotter.getXView());
	}

	@Test
	void zoomToFitShowsAllTheData() throws Exception {
		plotter.setXView(40, 60);
		plotter.setYView(0, 0.5);
		tool("Zoom to fit");
		assertArrayEquals(new double[] {0, 99}, plotter.getXView());
		// Fitting restores the y view that was set up before it was changed.
		assertArrayEquals(yView, plotter.getYView());
	}

	@Test
	void yZoomOfTheTopHalfShowsTheUpperValues() throws Exception {
		// On the event thread, as the mouse's zoom runs, so no paint is halfway through its scale
		SwingUtilities.invokeAndWait(() -> {
			double middle = (yView[0] + yView[1]) / 2;
			assertArrayEquals(new double[] {yView[1], middle}, plotter.getYSelectionCoordinates(20, 160), 1e-9);
			plotter.yZoomTo(20, 160);
			// After zooming, the view is listed low to high, middle first.
			assertArrayEquals(new double[] {middle, yView[1]}, plotter.getYView(), 1e-9);
		});
	}

	@Test
	void holdOffReplacesThePlotAndHoldOnAddsToIt() {
		double[] x = {0, 1};
		double[] y = {0, 2};
		plotter.plot(x, y);
		assertArrayEquals(new double[] {0, 1}, plotter.xLim());
		// With hold off the limits are exactly the new data's range.
		assertArrayEquals(new double[] {0, 2}, plotter.yLim());
		plotter.holdOn();
		plotter.plot(sine(100));
		assertArrayEquals(new double[] {0, 99}, plotter.xLim());
		// With hold on, the limits cover both plots: x up to the sine's 99, y from the sine's
		// lower limit up to 2.
		assertArrayEquals(new double[] {yView[0], 2}, plotter.yLim());
	}

	@Test
	void theFirstPointCountsInTheDataRange() {
		plotter.plot(new double[] {-2, 1, 0.5});
		// The first point, -2, sets the lower limit.
		assertArrayEquals(new double[] {-2, 1}, plotter.yLim());
	}

	@Test
	void demoShowsItsSineZoomedOut() throws Exception {
		SwingUtilities.invokeAndWait(() -> PlotPanelDemo.main(new String[0]));
		PlotPanelDemo demo = (PlotPanelDemo) Arrays.stream(Frame.getFrames())
				.filter(f -> f instanceof PlotPanelDemo && f.isDisplayable()).findFirst().get();
		Plotter demoPlotter = (Plotter) demo.getContentPane().getComponent(0);
		assertTrue(demo.isShowing());
		assertArrayEquals(new double[] {0, 999}, demoPlotter.xLim());
		// -100..400, zoomed in twice and out four times, within the data's 0..999
		assertArrayEquals(new double[] {0, 900}, demoPlotter.getXView());
		SwingUtilities.invokeAndWait(demo::dispose);
	}

	private static double[] sine(int length) {
		double[] sine = new double[length];
		// sin(i/10) for i = 0..99 covers about 1.6 periods, so the y range is close to -1..1.
		Arrays.setAll(sine, i -> Math.sin(i / 10.0));
		return sine;
	}

	/** Paints the plotter as the screen shows it; zooming with the mouse uses the scale of the last paint. */
	private void paint() throws Exception {
		// Paints at once on the event thread so the scale is set before the next mouse event.
		SwingUtilities.invokeAndWait(() -> plotter.paintImmediately(0, 0, 450, 340));
	}

	private void tool(String toolTip) throws Exception {
		// Every component of the zoom toolbar is cast to a toggle button here.
		for (Component c : panel.getJToolBarZoom().getComponents()) {
			if (toolTip.equals(((JToggleButton) c).getToolTipText())) {
				SwingUtilities.invokeAndWait(((JToggleButton) c)::doClick);
			}
		}
	}

	private void drag(int fromX, int toX) throws Exception {
		// Press at the top row, then drag and release at the middle row, so the y range is the
		// upper half.
		mouse(MouseEvent.MOUSE_PRESSED, fromX, 20);
		mouse(MouseEvent.MOUSE_DRAGGED, toX, 160);
		mouse(MouseEvent.MOUSE_RELEASED, toX, 160);
	}

	private void mouse(int id, int x, int y) throws Exception {
		// Each event is a single click of button 1 with no modifiers.
		SwingUtilities.invokeAndWait(() -> plotter.dispatchEvent(
				new MouseEvent(plotter, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}

}
