/*
 * Wraps a Plotter in a panel with a toolbar of six toggle buttons, and the selected button decides
 * what a mouse gesture on the plot does. All six share one ButtonGroup, so at most one mode is
 * active at a time. Most button actions only change the cursor shown over the plot; zoom-fit
 * instead zooms at once. Clicks go to zoomAction. In zoom-select or select mode, a press, drag and
 * release draw a cursor span and store the selection coordinates, and zoom-select also zooms the x
 * axis to that span; callers read the result back through the getters.
 */
package plotPanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class PlotPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JToolBar jToolBarZoom = null;
	private JToggleButton jButtonZoomIn = null;
	private JToggleButton jButtonZoomOut = null;
	private JToggleButton jButtonZoomFit = null;
	private ButtonGroup buttonGroupZoom = null;
	/**
	 * Cursor the panel takes when the mouse enters the plot; every toolbar action except zoom-in's
	 * click path replaces it.
	 */
	private Cursor plotMouseCursor=Cursor.getDefaultCursor();
	private java.awt.Toolkit tkMouseCursor=java.awt.Toolkit.getDefaultToolkit();

	private JToggleButton jButtonCursor = null;
	/**
	 * Pixel positions of the last press (Min) and release (Max); they are stored as the mouse gave
	 * them, so a right-to-left drag leaves Min larger than Max.
	 */
	private int plotMinX, plotMinY, plotMaxX, plotMaxY;
	public Plotter plotter;
	private JToggleButton jButtonZoomSelect = null;
	private JToggleButton jButtonSelect = null;
	/**
	 * Stay null until the first release in a selection mode or a call to setXSelectionCoordinates.
	 */
	private double[] xCoordinates=null;
	private double[] yCoordinates=null;

	/**
	 * This is the default constructor
	 */
	public PlotPanel() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(300, 200);
		this.setLayout(new BorderLayout());
		this.add(getJToolBarZoom(), BorderLayout.NORTH);
		plotter=new Plotter();
		this.add(plotter, BorderLayout.CENTER);
		plotter.initialize();
		plotter.setXYGridOn(true);
		// A click fires after its press and release, so in zoom-select or select mode zoomAction
		// runs too, but it only repaints because none of its three buttons is selected then.
		plotter.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(java.awt.event.MouseEvent e) {
				zoomAction(e);
			}
			@Override
			public void mousePressed(java.awt.event.MouseEvent e) {
				// The press anchors the selection and marks its start on the plot.
				if(jButtonZoomSelect.isSelected()||jButtonSelect.isSelected()) {
					plotMinX=e.getX();
					plotMinY=e.getY();
					plotter.startCursor(plotMinX, plotMinY);
					plotter.updateView();
				}
			};
			@Override
			public void mouseReleased(java.awt.event.MouseEvent e) {
				if(jButtonZoomSelect.isSelected()||jButtonSelect.isSelected()) {
					plotMaxX=e.getX();
					plotMaxY=e.getY();
					// The release point becomes the cursor end; both cursor marks are then cleared
					// before the repaint runs, so the plot shows neither after the release.
					plotter.locateCursor(plotMaxX, plotMaxY);
					plotter.updateView();
					plotter.clearStartCursor();
					plotter.clearCursor();
					// Both selection modes store x and y coordinates; only zoom-select goes on to
					// zoom.
					yCoordinates = plotter.getYSelectionCoordinates(plotMinY, plotMaxY);
					if (jButtonZoomSelect.isSelected()) {
						// Coordinates are taken before xZoomTo, so the pixels are converted with
						// the view in which they were dragged.
						xCoordinates = plotter.getXSelectionCoordinates(plotMinX,
								plotMaxX);
						plotter.xZoomTo(plotMinX, plotMaxX);
					} else {
						xCoordinates = plotter.getXSelectionCoordinates(plotMinX,
								plotMaxX);
					}
					plotter.updateView();
				}
			}
			@Override
			public void mouseEntered(java.awt.event.MouseEvent e) {
				// Sets the panel's cursor, which the plotter shows as long as it has no cursor of
				// its own; leaving restores the default.
				setCursor(plotMouseCursor);
			}
			@Override
			public void mouseExited(java.awt.event.MouseEvent e) {
				setCursor(Cursor.getDefaultCursor());
				plotter.updateView();
			}
		});

		// Each drag event moves the cursor end to the mouse, so the span follows the pointer live.
		plotter.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
			public void mouseDragged(java.awt.event.MouseEvent e) {
				if (jButtonZoomSelect.isSelected() || jButtonSelect.isSelected()) {
					plotter.locateCursor(e.getX(), e.getY());
					plotter.updateView();
				}
			}

		});
	}

	private void plotTest() {
		plotter.plot(sinewave(10f, 1000f, 10f));
	
		plotter.setXView(-100.0, 400.0);
		plotter.setYView(-1.0, 1.0);
		plotter.updateView();
		plotter.xZoomIn();
		plotter.xZoomIn();
		plotter.updateView();
		plotter.xZoomOut();
		plotter.xZoomOut();
		plotter.xZoomOut();
		plotter.xZoomOut();
		plotter.setTitle("Sine Wave");
	}
	/**
	 * Returns round(fs*duration) samples, sample i being sin(2π·frequency·i/fs); sinewave(10,
	 * 1000, 10) gives 10000 samples with 100 per cycle.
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
	
	/**
	 * This method initializes jToolBar
	 * 
	 * @return javax.swing.JToolBar
	 */
	public JToolBar getJToolBarZoom() {
		// Built once; later calls return the same toolbar, and the buttons appear left to right in
		// the order added.
		if (jToolBarZoom == null) {
			jToolBarZoom = new JToolBar();
			jToolBarZoom.setPreferredSize(new Dimension(66, 34));
			jToolBarZoom.add(getJButtonCursor());
			jToolBarZoom.add(getJButtonZoomIn());
			jToolBarZoom.add(getJButtonZoomOut());
			jToolBarZoom.add(getJButtonZoomSelect());
			jToolBarZoom.add(getJButtonSelect());
			jToolBarZoom.add(getJButtonZoomFit());
			// Runs after every button exists; the getters return those same instances, so the
			// group holds the buttons shown in the toolbar.
			initButtonGroupZoom();
		}
		return jToolBarZoom;
	}

	/**
	 * This method initializes buttonGroupZoom
	 */
	private void initButtonGroupZoom() {
		// The ButtonGroup makes the toggles exclusive: selecting one deselects the one selected
		// before.
		if (buttonGroupZoom == null) {
			buttonGroupZoom = new ButtonGroup();
			buttonGroupZoom.add(getJButtonCursor());
			buttonGroupZoom.add(getJButtonZoomIn());
			buttonGroupZoom.add(getJButtonZoomOut());
			buttonGroupZoom.add(getJButtonZoomSelect());
			buttonGroupZoom.add(getJButtonSelect());
			buttonGroupZoom.add(getJButtonZoomFit());
		}
	}

	/**
	 * This method initializes jButtonZoomIn
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJButtonZoomIn() {
		if (jButtonZoomIn == null) {
			jButtonZoomIn = new JToggleButton();
			jButtonZoomIn.setMaximumSize(new Dimension(22, 22));
			jButtonZoomIn.setToolTipText("Zoom In");
			jButtonZoomIn.setIcon(new ImageIcon(getClass().getResource(
					"/plotPanel/icons/zoom-in-3.png")));
			jButtonZoomIn
					.addActionListener(new java.awt.event.ActionListener() {

						public void actionPerformed(
								ActionEvent e) {
							System.out.println("actionPerformed()");
							// Only swaps the plot cursor for a custom image with its hotspot at
							// (8, 8); the zoom itself happens on a later click through zoomAction.
							plotMouseCursor = tkMouseCursor.createCustomCursor(
									tkMouseCursor.getImage(this.getClass().getResource("/plotPanel/cursors/zoom-in-3.png")),
									new Point(8, 8), "name");
						}
					});
		}
		return jButtonZoomIn;
	}

	/**
	 * This method initializes jButtonZoomOut
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJButtonZoomOut() {
		if (jButtonZoomOut == null) {
			jButtonZoomOut = new JToggleButton();
			jButtonZoomOut.setMaximumSize(new Dimension(22, 22));
			jButtonZoomOut.setToolTipText("Zoom Out");
			jButtonZoomOut.setIcon(new ImageIcon(getClass().getResource(
					"/plotPanel/icons/zoom-out-3.png")));
			jButtonZoomOut.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(
						java.awt.event.ActionEvent e) {
					System.out.println("actionPerformed()");
					plotMouseCursor = tkMouseCursor.createCustomCursor(
							tkMouseCursor.getImage(this.getClass().getResource("/plotPanel/cursors/zoom-out-3.png")),
							new Point(8, 8), "name");
				}
			});
		}
		return jButtonZoomOut;
	}

	/**
	 * This method initializes jButtonZoomFit
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJButtonZoomFit() {
		if (jButtonZoomFit == null) {
			jButtonZoomFit = new JToggleButton();
			jButtonZoomFit.setMaximumSize(new Dimension(22, 22));
			jButtonZoomFit.setToolTipText("Zoom to fit");
			jButtonZoomFit.setIcon(new ImageIcon(getClass().getResource(
					"/plotPanel/icons/zoom-fit-best-2.png")));
			jButtonZoomFit.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					System.out.println("actionPerformed()");
					// Zoom-fit acts immediately, then selects the cursor button, which the group
					// uses to deselect zoom-fit so later clicks don't refit.
					plotter.xyZoomFit();
					plotter.updateView();
					jButtonCursor.setSelected(true);
					plotMouseCursor = Cursor.getDefaultCursor();
				}
			});
		}
		return jButtonZoomFit;
	}

	/**
	 * This method initializes jButtonCursor
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJButtonCursor() {
		if (jButtonCursor == null) {
			jButtonCursor = new JToggleButton();
			jButtonCursor.setMaximumSize(new Dimension(22, 22));
			// Starts selected, so the panel opens in plain cursor mode, where clicks only repaint
			// and drags do nothing.
			jButtonCursor.setSelected(true);
			jButtonCursor.setToolTipText("");
			jButtonCursor.setIcon(new ImageIcon(getClass().getResource(
					"/plotPanel/icons/select-2.png")));
			jButtonCursor.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					System.out.println("actionPerformed()");
					plotMouseCursor = Cursor.getDefaultCursor();
				}
			});
		}
		return jButtonCursor;
	}

	/**
	 * Zooms the x axis in or out around the clicked pixel column, or fits both axes, depending on
	 * the selected button; with none of the three selected it just repaints.
	 */
	public void zoomAction(java.awt.event.MouseEvent e) {
		if (jButtonZoomIn.isSelected()) {
			plotter.xZoomIn(e.getX());
		} else if (jButtonZoomOut.isSelected()) {
			plotter.xZoomOut(e.getX());
		} else if (jButtonZoomFit.isSelected()) {
			plotter.xyZoomFit();
		}
		plotter.updateView();
	}

	/**
	 * This method initializes jButtonZoomSelect
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJButtonZoomSelect() {
		if (jButtonZoomSelect == null) {
			jButtonZoomSelect = new JToggleButton();
			jButtonZoomSelect.setSize(new Dimension(22, 22));
			jButtonZoomSelect.setMinimumSize(new Dimension(22, 22));
			jButtonZoomSelect.setMaximumSize(new Dimension(22, 22));
			jButtonZoomSelect.setIcon(new ImageIcon(getClass().getResource(
					"/plotPanel/icons/zoom-select.png")));
			jButtonZoomSelect.setToolTipText("Zoom to selection");
			jButtonZoomSelect.setPreferredSize(new Dimension(22, 22));
			jButtonZoomSelect.addActionListener(new java.awt.event.ActionListener() {
				
				public void actionPerformed(
						java.awt.event.ActionEvent e) {
					System.out.println("actionPerformed()");
					// Zoom-select reuses the zoom-in cursor image.
					plotMouseCursor = tkMouseCursor.createCustomCursor(tkMouseCursor.getImage(this.getClass().getResource("/plotPanel/cursors/zoom-in-3.png")),
									new Point(8, 8), "name");
				}
			});
		}
		return jButtonZoomSelect;
	}

	/**
	 * This method initializes jButtonSelect
	 * 
	 * @return javax.swing.JToggleButton
	 */
	private JToggleButton getJButtonSelect() {
		if (jButtonSelect == null) {
			jButtonSelect = new JToggleButton();
			jButtonSelect.setMaximumSize(new Dimension(22, 22));
			jButtonSelect.setPreferredSize(new Dimension(22, 22));
			jButtonSelect.setIcon(new ImageIcon(getClass().getResource(
					"/plotPanel/icons/select-rectangular.png")));
			jButtonSelect.setToolTipText("Select a portion of the audio file for playback");
			jButtonSelect.setMinimumSize(new Dimension(22, 22));
			jButtonSelect.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(
						java.awt.event.ActionEvent e) {
					System.out.println("actionPerformed()");
					// Select mode shows the predefined text cursor rather than a custom image.
					plotMouseCursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
				}
			});
		}
		return jButtonSelect;
	}

	/**
	 * Returns the stored array itself, so a caller that writes into it changes the panel's
	 * selection.
	 */
	public double[] getXSelectionCoordinates() {
		return xCoordinates;
	}
	/**
	 * Null until a selection is made.
	 */
	public double[] getYSelectionCoordinates() {
		return yCoordinates;
	}
	/**
	 * Stores begin and end as given, with no ordering and no pixel conversion; the next release in
	 * a selection mode replaces them.
	 */
	public void setXSelectionCoordinates(int begin, int end) {
		xCoordinates=new double[2];
		xCoordinates[0]=begin;
		xCoordinates[1]=end;
	}
}  //  @jve:decl-index=0:visual-constraint="10,10"
