package plotPanel;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

/**
 * mRMaid Plotter class for GUI
 * a simple plotter tool to view plots with certain axes range
 *
 */
public class Plotter extends JPanel {
    /*** private variables **/
	private String xlabel = "";
	private String ylabel = "";
	private String title = "";

	private Dimension2D plotDimensions;

	private Boolean scaleXAxis;
	private Boolean scaleYAxis = false;
	private Boolean holdOn = false;

	/* Limits of the Scale Values
	 * Both on the x axis and y-axis
	 */
	private int[] xLimits = {0,1};
	private int[] yLimits= {-1,1};
    /* Clipping plane thresholds
     * for the X and Y Axis respectively .
     */
	private int xClip, yClip;
    /* Margin used to place the title and the axis labels */
	private int labelMargins = 10;
	/* Absolute margin from the boundaries of the Plot Windows */
	private double leftMargin = 40.0;
	private double bottomMargin = 40.0;
	private double topMargin = 20.0;
	private double rightMargin = 10.0;
	/* Scale of the Axis
	 *
	 */
	private double xScale;
	private double yScale;
	/* Sizes of the bounding rectangle of the plotter */
	private double plotWidth;
	private double plotHeight;
	/* One point is equivalent to 1/72 of inches */
	private double xGridSpacing = 72.0;
	private double yGridSpacing = 72.0;
	/* GeneralPath of the plot */
	private GeneralPath plotData = new GeneralPath();
	private GeneralPath pen;
	private GeneralPath locateStartCursor = new GeneralPath();
	private GeneralPath locateCursor = new GeneralPath();
	private Boolean isInitialized = false;
    /*** Boolean defining the drawing state of the x- and y- grids ***/
	private Boolean plotXGrid = false;
	private Boolean plotYGrid = false;
	/*** Drawing coordinates of the viewing Plane ***/
	private Shape innerBBox;
    private Shape outerBBox;
    /*** Transform to map Cartesian coordinates to Device coordinates
     * 
     */
	private AffineTransform coordCartesian2Device;
	private AffineTransform coordinateTransform;
	/*** Boundaries of the viewing plane ***/
	private double xMin, xMax;
	private double yMin, yMax;

	/* Carves out a region of the data for actual display */
	private double xViewMin, xViewMax;
	private double yViewMin, yViewMax;

	/*Holds the range of the data pointsl*/
	private double xDataMin, xDataMax;
	private double yDataMin, yDataMax;

	/*Current view of the data */
	private double xViewDataMin, xViewDataMax;
	private double yViewDataMin, yViewDataMax;
    /* Length of the Grid Ticks */
	private double xTickLength = 5;
	private double yTickLength = 5;

    /* Offset of the tick labels from the axis */
	private double xLabelRelPos = 10;
	private double yLabelRelPos = 10;
	
	private float[] gridStyle = {10.0f,10.0f,10.0f};
	private int gridPhase = 0;
	/*** Graphics2D ***/
	private Graphics2D g2 = null;
	private Graphics2D g2D;
	private Image imgBuffer = null;
	/*** Default Color values ***/
	private Color plotForeGroundColor = Color.BLACK;
	private Color plotBackGroundColor = Color.WHITE;
	private Color plotterBackGroundColor = Color.LIGHT_GRAY;
	private Color gridColor = Color.LIGHT_GRAY;
	/*** Default font ***/
	private int axisFontSize = 10;
	private int titleFontSize = 12;

	private Font axisTickFont = new Font("Serif", Font.PLAIN, axisFontSize);
	private Font titleTickFont = new Font("Serif", Font.BOLD, titleFontSize);
    /**
     * Constructor for Plotter class
     */
	public Plotter() {

		plotDimensions = getSize();

		xScale = 1.0;
		yScale = 1.0;

		plotWidth = plotDimensions.getWidth() - leftMargin - rightMargin;
		plotHeight = plotDimensions.getHeight() - topMargin - bottomMargin;

		innerBBox = new Rectangle2D.Double(leftMargin, topMargin, plotWidth, plotHeight);

		coordinateTransform = new AffineTransform();

		xMin = leftMargin;
		xMax = xMin + plotWidth;
		yMin = topMargin;
		yMax = yMin + plotHeight;

		xViewMin = xMin;
		xViewMax = xMax;
		yViewMin = yMin;
		yViewMax = yMax;
	}

	public void initialize() {

		plotDimensions = getSize();

		xScale = 1.0;
		yScale = 1.0;

		plotWidth = plotDimensions.getWidth() - leftMargin - rightMargin;
		plotHeight = plotDimensions.getHeight() - topMargin - bottomMargin;

		innerBBox = new Rectangle2D.Double(leftMargin, topMargin, plotWidth, plotHeight);

		coordinateTransform = new AffineTransform();
		coordCartesian2Device = new AffineTransform();

		xMin = leftMargin;
		xMax = xMin + plotWidth;
		yMin = topMargin;
		yMax = yMin + plotHeight;

		xViewMin = xMin;
		xViewMax = xMax;
		yViewMin = yMin;
		yViewMax = yMax;
	}

	public void clear() {

		xLimits[0] = 0;
		xLimits[1] = 1;
		yLimits[0] = -1;
		yLimits[1] = 1;

		xClip = 0;
		yClip = 0;

		labelMargins = 10;

		/* Absolute margin from the boundaries of the Plot Window */
		leftMargin = 40.0;
		bottomMargin = 40.0;
		topMargin = 20.0;
		rightMargin = 10.0;
		/* One point is equivalent to 1/72 of inches */
		xScale = 1.0;
		yScale = 1.0;
		xGridSpacing = 72.0;
		yGridSpacing = 72.0;

		plotData = new GeneralPath();
		pen = new GeneralPath();
		locateCursor= new GeneralPath();

		plotDimensions = getSize();

		plotWidth = plotDimensions.getWidth() - leftMargin - rightMargin;  
		plotHeight = plotDimensions.getHeight() - topMargin - bottomMargin;

		innerBBox = new Rectangle2D.Double(leftMargin, topMargin, plotWidth, plotHeight);

		coordinateTransform = new AffineTransform();

		xMin = leftMargin;
		xMax = xMin + plotWidth;
		yMin = topMargin;
		yMax = yMin + plotHeight;

		xViewMin = xMin;
		xViewMax = xMax;
		yViewMin = yMin;
		yViewMax = yMax;

		xDataMin = 0.0;
		xDataMax = 0.0;
		yDataMin = 0.0;
		yDataMax = 0.0;

		repaint();
	}

	public void hold() {

		// The clip here is the area Swing asked to repaint. It is kept so paintComponent can
		// restore it.
		outerBBox = g2.getClip();

		g2.setColor(plotterBackGroundColor);
		g2.fill(outerBBox);

		g2.setColor(plotBackGroundColor);
		g2.fill(innerBBox);

		g2.setColor(plotForeGroundColor);
		g2.draw(innerBBox);

		g2.clip(innerBBox);

		// SRC_ATOP at alpha 1 only paints over pixels that already have coverage, and the
		// background fills above give every pixel coverage.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 1f));
		g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

	}

	public void plot(double[] yData) {

		double[] xData = new double[yData.length];
		for (int i = 0; i < yData.length; i++) {
			xData[i] = i;
		}

		plot(xData, yData);

	}

	public void plot(double[] xData, double[] yData) {
		// With hold off a new plot replaces what is drawn; with hold on it is added.
		if (!holdOn) clear();
		// The first point starts the path and, like the others, counts in the data range. An
		// empty array throws here, and a yData shorter than xData throws inside the loop.
		plotData.moveTo(xData[0], yData[0]);

		for (int i = 0; i < xData.length; i++) {

			plotData.lineTo(xData[i], yData[i]);

			// The range only grows. It is reset to 0..0 only in clear(), so after a clear both
			// ranges always include zero.
			if (xData[i] < xDataMin) xDataMin = xData[i];
			if (xData[i] > xDataMax) xDataMax = xData[i];
			if (yData[i] < yDataMin) yDataMin = yData[i];
			if (yData[i] > yDataMax) yDataMax = yData[i];

		}
		// A range with no width (all zeros, or one sample) takes the default limits, so the
		// scale below stays finite.
		if (xDataMin == xDataMax) { xDataMin = xLimits[0]; xDataMax = xLimits[1]; }
		if (yDataMin == yDataMax) { yDataMin = yLimits[0]; yDataMax = yLimits[1]; }

		// Every new plot resets the view to the whole data range, which throws away any zoom set
		// earlier.
		xViewDataMin = xDataMin;
		xViewDataMax = xDataMax;
		yViewDataMin = yDataMin;
		yViewDataMax = yDataMax;

		repaint();
	}

	private void updateplot() {

		// Data range maps onto the plot box in pixels: a view of 0..10 across a 400 px wide box
		// gives xScale 40. If the view's max equals its min the divisor is zero and the scale
		// becomes infinite.
		xScale = Math.abs((xMax - xMin)/(xViewDataMax - xViewDataMin));
		yScale = Math.abs((yMax - yMin)/(yViewDataMax - yViewDataMin));

		// coordCartesian2Device is rebuilt by initialize() on each paint, so this translate starts
		// from identity and does not pile up over repaints. The top-left corner of the view
		// (xViewDataMin, yViewDataMax) goes to the origin.
		coordCartesian2Device.translate(-xViewDataMin, -yViewDataMax);

		// The pen is a transformed copy, so plotData itself keeps data coordinates and is never
		// changed by drawing.
		pen = (GeneralPath) plotData.createTransformedShape(coordCartesian2Device);

		coordinateTransform.translate(xMin, yMin);

		// The negative y factor turns the axis over, so that larger data values are drawn higher
		// on screen. The translate comes before the scale, so points are scaled first and then
		// moved to (xMin, yMin).
		coordinateTransform.scale(xScale, -yScale);

		pen.transform(coordinateTransform);

	}



	// Setters of the Plotter class variables
	//@param1: label of return type String
	public void setTitle(String label) { title = label; }
	//@return: label of return type String
	public String getTitle() { return title; }


	//@param1: label of return type String
	public void setXlabel(String label) { xlabel = label; }
	//@return: label of return type String
	public String getXlabel() { return xlabel; }
	//@param1: label of return type String
	public void setYlabel(String label) { ylabel = label; }
	//@return: label of return type String
	public String getYlabel() { return ylabel; }

	//@param1: flag parameter, which is taken as an implicit boolean parameter
	public void setScaleXAxis (Boolean doScale) { scaleXAxis = doScale;}
	//@return: the Boolean value for the scaleXaxis flag
	public Boolean getScaleXAxis() { return scaleXAxis; }

	//@param1: flag parameter, which is taken as an implicit boolean parameter
	public void setScaleYAxis (Boolean doScale) { scaleYAxis = doScale;}
	//@return: the Boolean value for the scaleYaxis flag
	public Boolean getScaleYAxis() { return scaleYAxis; }

	// Hold on and Hold off methods
	public void holdOn() { holdOn = true; }
	public void holdOff() { holdOn = false;}

	@Override
	public void paintComponent(Graphics g) {
		// Graphics is kept in a field because hold(), the grid methods and the label methods all
		// draw through g2. They only work while a paint is running.
		g2 = (Graphics2D) g;

		// Layout is worked out again from the current size on every paint, so margins and the plot
		// box follow resizes of the panel.
		initialize();
		g2.clearRect(0, 0, (int) plotDimensions.getWidth(), (int) plotDimensions.getHeight());

		// hold() fills the panel and plot box and then clips to the box. It must run before
		// anything is drawn, and it saves the full clip in outerBBox so it can be restored later.
		hold();
		updateplot();	

		drawXGrid();
		drawYGrid();

		g2.setClip(innerBBox);
		g2.draw(pen);
		
		g2.draw(locateStartCursor);
		g2.draw(locateCursor);
		
		// The clip goes back to the full panel so axis labels and the title can be drawn in the
		// margins outside the plot box.
		g2.setClip(outerBBox);
		drawXLabel();
		drawYLabel();
		drawTitle();

	}

	private void drawXGrid() {

		GeneralPath xGridPen = new GeneralPath();
		GeneralPath xAxisTick = new GeneralPath();
		// Grid lines start one spacing in from the left edge and never land on the frame. A
		// spacing of 72 px on a 400 px wide box gives lines at 72, 144, 216, 288 and 360.
		for(double i=xGridSpacing; i < plotWidth; i+=xGridSpacing) {
			xGridPen.moveTo(i + xMin,yMin);
			xGridPen.lineTo(i + xMin,yMin + plotHeight);

			xAxisTick.moveTo(i + xMin, yMin +  plotHeight- xTickLength);
			xAxisTick.lineTo(i + xMin, yMin + plotHeight);
		}
		
		if (plotXGrid){
			g2.setColor(gridColor);
			g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10.0f, gridStyle, 0));
			g2.draw(xGridPen);
			g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
		}
		
		g2.setColor(plotForeGroundColor);
		g2.draw(xAxisTick);

	}
	
	
	private void drawYGrid() {

		GeneralPath yGridPen = new GeneralPath();
		GeneralPath yAxisTick = new GeneralPath();
		// Y grid lines are counted down from the top edge, so they are spaced in pixels and not at
		// round data values.
		for(double i=yGridSpacing; i < plotHeight; i+=yGridSpacing) {
			yGridPen.moveTo(xMin,yMin + i);
			yGridPen.lineTo(xMin + plotWidth, yMin + i);

			yAxisTick.moveTo(xMin, yMin + i);
			yAxisTick.lineTo(xMin + yTickLength, yMin + i);
		}
		
		if (plotYGrid){
			g2.setColor(gridColor);
			g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10.0f, gridStyle, 0));
			g2.draw(yGridPen);
			g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
		}
	
		g2.setColor(plotForeGroundColor);
		g2.draw(yAxisTick);
		
	}
	
	public void setXYGridOn(Boolean value){
		plotXGrid = value;
		plotYGrid = value;
	}
	
	public void setXGridOn(Boolean value){
		plotXGrid = value;
	}
	
	public void setYGridOn(Boolean value){
		plotYGrid = value;
	}

	private void drawTitle() {

		g2.setFont(titleTickFont);
		g2.drawString(title, getWidth()/2 - g2.getFontMetrics(titleTickFont).stringWidth(title)/2, (int) Math.round(labelMargins*1.25));

	}

	private void drawXLabel() {

		String currXLabel = String.valueOf(xViewDataMin); 

		// Data units per pixel. A label at pixel offset i shows the data value found at that point
		// on the axis.
		double linscale = (xViewDataMax - xViewDataMin)/plotWidth;
		int translateLabel = 0;

		g2.setFont(axisTickFont);

		for(double i=0; i < plotWidth; i+=xGridSpacing) {
			// Values are rounded to whole numbers, so a view narrower than about one unit per grid
			// step shows repeated labels.
			currXLabel = String.valueOf(Math.round(xViewDataMin + i*linscale));
			translateLabel = g2.getFontMetrics(axisTickFont).stringWidth(currXLabel); 
			// The label is moved left by half its width so that it sits centred under its tick.
			g2.drawString(currXLabel, (float) (i + xMin)- translateLabel/2, (float) (yMin + plotHeight + xLabelRelPos));
		}

		g2.drawString(xlabel, (int) Math.round(xMax/2), getHeight() - labelMargins);

	}

	private void drawYLabel() {

		String currYLabel = String.valueOf(yViewDataMin); 

		double linscale = (yViewDataMax - yViewDataMin)/plotHeight;
		int translateLabel = 0;

		g2.setFont(axisTickFont);

		// The step reuses xGridSpacing. It matches the Y grid only while both spacings are equal,
		// and both default to 72.
		for(double i=0; i < plotHeight; i+=xGridSpacing) {
			// The value is rounded to two decimals, so 0.4567 shows as 0.46. Labels count down
			// from the top of the view.
			currYLabel = String.valueOf(Math.round((yViewDataMax - i*linscale)*100)/100.0f); 
			translateLabel = g2.getFontMetrics(axisTickFont).stringWidth(currYLabel); 
			g2.drawString(currYLabel, (float) (xMin - translateLabel), (float) (i + yMin) + axisFontSize/2.0f);
		}

		g2.drawString(ylabel, labelMargins, (int) Math.round(yMax/2));

	}

	private void drawLegend() {
	}

	public void xZoomIn() {

		// This is half the view width, and each side is pulled in by half of that. A view of 0..8
		// becomes 2..6, so the width is halved around the same centre.
		double xHalfRange = (xViewDataMax - xViewDataMin)/2;

		xViewDataMin += xHalfRange/2; 
		xViewDataMax -= xHalfRange/2; 
	}

	public void xZoomOut() {
		double xRange = (xViewDataMax - xViewDataMin);

		// The view widens by half its width on each side but is clamped to the data range. A view
		// of 2..6 inside data 0..10 becomes 0..8.
		xViewDataMin = Math.max(xViewDataMin - xRange/2, xDataMin); 
		xViewDataMax = Math.min(xViewDataMax + xRange/2, xDataMax); 
	}

	
	public void xZoomIn(double xMid){
		
		double xHalfRange, xShift;
		
		// A click at or left of the plot's left edge zooms around the centre instead.
		if(xMid > xMin) {
			xHalfRange = (xViewDataMax - xViewDataMin)/2;
			// The click pixel is turned into a data offset from the left edge, and the difference
			// from the half-width moves the view so the click becomes its centre. It needs xScale
			// from the last paint.
			xShift = xHalfRange - ((xMid-xMin)/xScale);
			xViewDataMin = Math.max(xDataMin, xViewDataMin-xShift+(xHalfRange/2)); 
			xViewDataMax = Math.min(xDataMax, xViewDataMax-xShift-(xHalfRange/2)); 

		} else {
			xZoomIn();
		}

	}
	
	public void xZoomOut(double xMid){
		
		double xShift, xRange;
		
		if(xMid > xMin) {

			xShift = (xViewDataMax - xViewDataMin)/2 - ((xMid-xMin)/xScale);

			xViewDataMin -= xShift; 
			xViewDataMax -= xShift; 
			
			xRange = (xViewDataMax - xViewDataMin);
			
			xViewDataMin = Math.max(xViewDataMin - xRange/2, xDataMin); 
			xViewDataMax =  Math.min(xViewDataMax + xRange/2, xDataMax); 

		} else {
			xZoomOut();
		}
		
	}
	
	public void xZoomTo(double xStart, double xEnd){
		System.out.format("(%f,%f)",xViewDataMin,xViewDataMax);

		// The pixel range is clamped to the plot box and then turned into data values using the
		// scale from the last paint.
		setXView(xViewDataMin + ((Math.max(xStart,xMin)-xMin)/xScale), 
				xViewDataMin + ((Math.min(xEnd,xMax)-xMin)/xScale));
		System.out.format("(%f,%f)\n",xViewDataMin,xViewDataMax);
		
	}
	
	public void yZoomTo(double yStart, double yEnd){

		// Pixels are measured down from the top row, which shows yViewDataMax. The same holds in
		// getYSelectionCoordinates.
		setYView(yViewDataMax - ((Math.max(yStart,yMin)-yMin)/yScale), 
				yViewDataMax - ((Math.min(yEnd,yMax)-yMin)/yScale));
	}

	
	
	public void yZoomIn() {

		double yHalfRange = (yViewDataMax - yViewDataMin)/2;

		yViewDataMin += yHalfRange/2; 
		yViewDataMax -= yHalfRange/2; 
	}

	public void yZoomOut() {

		double yRange = (yViewDataMax - yViewDataMin);

		setYView(Math.max(yViewDataMin - yRange/2, yDataMin), Math.min(yViewDataMax + yRange/2, yDataMax)); 

	}

	public void xZoomFit() {
		setXView(xDataMin, xDataMax);
	}


	public void yZoomFit() {
		setYView(yDataMin, yDataMax);

	}

	public void xyZoomFit() {
		setXView(xDataMin, xDataMax);
		setYView(yDataMin, yDataMax);
	}

	public void xLim(double min, double max) {
		// The arguments may come in either order. The data limits and the view are both set from
		// them.
		xDataMin = Math.min(min, max);  // assign min and max values from x coordinates
		xDataMax = Math.max(min, max);

		setXView(xDataMin, xDataMax);
	}

	public double[] xLim() {
		double[] limits = {xDataMin, xDataMax};
		return limits;
	}
	
	public void setXView(double min, double max) {

		xViewDataMin = Math.min(min, max);
		xViewDataMax = Math.max(min, max);
		

	}

	public void yLim(double min, double max) {
		yDataMin = Math.min(min, max);
		yDataMax = Math.max(min, max);

		setYView(yDataMin, yDataMax);
	}
	
	public double[] yLim() {
		double[] limits = {yDataMin, yDataMax};
		return limits;
	}

	public void setYView(double min, double max) {

		yViewDataMin = Math.min(min, max);
		yViewDataMax = Math.max(min, max);

	}

	public void updateView() {
		repaint();
	}
	
	public void startCursor(int x, int y){
		
			// Lines are only added to this path, never replaced, until clearStartCursor() or
			// locateSelection() resets it. The change shows on the next repaint.
			locateStartCursor.moveTo(x, yMin);
			locateStartCursor.lineTo(x, yMax);
			locateStartCursor.moveTo(xMin, y);
			locateStartCursor.lineTo(xMax, y);
	}
	
	public void locateCursor(int x, int y){
		
		// Only one crosshair is kept, because the previous one is cleared first.
		clearCursor();
		locateCursor.moveTo(x, yMin);
		locateCursor.lineTo(x, yMax);
		locateCursor.moveTo(xMin, y);
		locateCursor.lineTo(xMax, y);
		
	}
	
	public void locateSelection(int xBegin, int xEnd){
		clearStartCursor();
		locateStartCursor.moveTo(xBegin, yMin);
		locateStartCursor.lineTo(xBegin, yMax);
		locateStartCursor.moveTo(xEnd, yMin);
		locateStartCursor.lineTo(xEnd, yMax);
	
	}
	
	public void clearCursor(){
		locateCursor.reset();
	}
	
	public void clearStartCursor(){
		locateStartCursor.reset();
	}
	
	public double[] getXSelectionCoordinates(int begin, int end){
		double[] Coordinates = {
				xViewDataMin + ((Math.max(begin,xMin) - xMin)/xScale), 
				xViewDataMin + ((Math.min(end,xMax) - xMin)/xScale)};
		return Coordinates;
	}
	
	public double[] getXView(){
		double[] Coordinates = {xViewDataMin,xViewDataMax};
		return Coordinates;
	}
	
	public double[] getYView(){
		double[] Coordinates = {yViewDataMin,yViewDataMax};
		return Coordinates;
	}
	
	public double[] getYSelectionCoordinates(int begin, int end){
		double[] Coordinates = {
				yViewDataMax - ((Math.max(begin,yMin) - yMin)/yScale), 
				yViewDataMax - ((Math.min(end,yMax) - yMin)/yScale)};
		return Coordinates;
	}
	
	public double[] resetXSelectionCoordinates(){
		double[] Coordinates = {xDataMin, xDataMax};
		return Coordinates;
	}
	
	public double[] resetYSelectionCoordinates(){
		double[] Coordinates = {yDataMin, yDataMax};
		return Coordinates;
	}

}
