/*
 * Builds a Swing chart panel that arranges a title, an optional colour-swatch row, zoom buttons, a
 * GraphPanel, three axis labels and a legend in one GridBagLayout whose cells shift with the
 * legend position. Series arrive either as GraphModels or as a DataSet; both paths end in
 * replaceGraphModels, which binds each renderer to this chart, builds an internal DataSet and
 * rebuilds the legend. Axis models and the data set call back into this panel, and most callbacks
 * end in refresh, which tears down and rebuilds every child from the properties map. The defaults
 * must be in that map before the first layout is built. A left-to-right drag on the graph pushes a
 * HistoryState and swaps in sliced series that undoZoom can restore; CSV, clipboard and image
 * export read the current DataSet.
 */
package com.nokia.widgets.chart.impl;

import com.nokia.laf.NokiaLookAndFeel;
import com.nokia.widgets.chart.Axis;
import com.nokia.widgets.chart.AxisFactory;
import com.nokia.widgets.chart.ChartDefaults;
import com.nokia.widgets.chart.ChartExporter;
import com.nokia.widgets.chart.ChartView;
import com.nokia.widgets.chart.GraphRenderer;
import com.nokia.widgets.chart.data.DataPoint;
import com.nokia.widgets.chart.data.DataSeries;
import com.nokia.widgets.chart.data.DataSet;
import com.nokia.widgets.chart.data.DataSetListener;
import com.nokia.widgets.chart.data.DateDataSeries;
import com.nokia.widgets.chart.impl.AxisModel.BoundedSpan;
import com.nokia.widgets.chart.impl.AxisModel.MarkedSpan;
import com.nokia.widgets.chart.impl.AxisModel.ValueSpan;
import com.nokia.widgets.labels.TitleLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * The panel registers itself as listener on its axis models, its data set and its own mouse
 * events, so one instance receives every callback that can trigger a rebuild.
 */
@SuppressWarnings("serial")
public class ChartPanel extends JPanel implements ChartView, ChartExporter, PropertyChangeListener, DataSetListener, ClipboardOwner, MouseListener, MouseMotionListener {

	/**
	 * Holds either a String or a Component; addTitle replaces a String with the JLabel it creates,
	 * so every later rebuild re-adds that same label.
	 */
	private Object title;
	
	/**
	 * Axis type 2 in getAxis and setAxis; the left and right y models below are types 0 and 1.
	 */
	private AxisModel xAxisModel;
	private AxisModel yLeftAxisModel;
	private AxisModel yRightAxisModel;
	/**
	 * Order here is legend order (reversed unless property stringTable[31] is true);
	 * getGraphModels hands out this live list.
	 */
	private List<GraphModel> graphModels = new ArrayList<GraphModel>();
	/**
	 * Outer panel placed in the chart grid; legendPanel sits inside it at cell (0,0), and both are
	 * recreated by every buildLayout.
	 */
	private JPanel legendWrapper;
	private JPanel legendPanel;
	/**
	 * Applied to the wrapper by updateLegend only when property stringTable[15] is true, which
	 * putDefaults sets to false.
	 */
	private Border emptyBorder = BorderFactory.createEmptyBorder();
	
	/**
	 * Recreated by each buildLayout, so an instance fetched before a refresh is no longer the one
	 * on screen.
	 */
	private GraphPanel graphPanel;

	/**
	 * The three axis labels are also recreated on every rebuild; updateFonts and the
	 * setXxxAxisModel methods expect them to exist.
	 */
	private JLabel xAxisLabel;
	private AxisLabel yLeftAxisLabel;
	private AxisLabel yRightAxisLabel;
	
	/**
	 * Keys are compared by reference, so a lookup matches only the very key instance stored, here
	 * the stringTable entries used in putDefaults and buildLayout.
	 */
	private Map properties = new IdentityHashMap();
	/**
	 * When false, refresh does nothing, so property, title and axis changes stay invisible until
	 * setAutomaticRepaintEnabled(true) is called.
	 */
	private boolean automaticRepaint = true;
	
	/**
	 * Stored and returned by the accessor only; nothing else in this class reads it.
	 */
	private GraphRenderer customRenderer;
	/**
	 * LegendEntry objects from the latest layoutLegend, kept so propertyChange can refresh their
	 * appearance without scanning the legend panel.
	 */
	private List legendItems = new ArrayList();
	
    /**
     * Either the caller's DataSet or one built by replaceGraphModels; seriesAdded and
     * seriesChanged use dataRenderer for series that bring no renderer of their own.
     */
    private DataSet dataSet;
    private GraphRenderer dataRenderer;
	/**
	 * Renderers that receive forwarded mouseMoved and mouseExited events; filled as models are
	 * bound to this chart.
	 */
	private Set<GraphRenderer> selectedRenderers;
	/**
	 * The autoScale flag given to every GraphModel created from data-set callbacks or zoom slices.
	 */
	private boolean autoScale = true;
	private ColorSwatch colorSwatch;	
	/**
	 * Built lazily on the first qualifying right click and reused afterwards.
	 */
	private JPopupMenu popupMenu;

	//models to allow drag-zooming of charts
	private boolean dragging;
	/**
	 * Set by the first mouseDragged of a gesture and read by findSelection when the button is
	 * released.
	 */
	private Point dragStart;
	/**
	 * One entry per applied zoom; a non-empty stack makes buildLayout show the zoom buttons and
	 * changes one legend anchor.
	 */
	private Stack<HistoryState> history = new Stack<HistoryState>();
	
	private JPanel zoomButtons;
	
	// when set, the alternate branches throughout this class are taken
	public static boolean legacyMode;

	/**
	 * Label that paints a colour box with a light grey frame before its own label painting;
	 * buildLayout places it left of a TitleLabel.
	 */
	static class ColorSwatch extends JLabel {

		private Color paintColor;
		private int width;
		private int height;

		/**
		 * Fixes the preferred size to the given box so the frame drawn in paint fits the
		 * component.
		 */
		ColorSwatch(int width, int height, Color color) {
			this.width = width;
			this.height = height;
			this.paintColor = color;
			setPreferredSize(new Dimension(this.width, this.height));

		}

		/**
		 * Does not repaint; the new colour appears at the next paint, which in buildLayout happens
		 * as part of the rebuilt layout.
		 */
		public void setPaintColor(Color parmColor) {
			this.paintColor = parmColor;
		}

		@Override
		public void paint(Graphics g) {
			// For a 25x25 swatch the fill covers 21x21 pixels from (2,2), leaving a 2-pixel margin
			// inside the frame drawn at 0..24.
			g.setColor(paintColor);
			g.fillRect(2, 2, this.width - 4, this.height - 4);
			g.setColor(Color.LIGHT_GRAY);
			g.drawRect(0, 0, this.width - 1, this.height - 1);
			// Called last so any label text or icon is drawn over the colour box.
			super.paint(g);
		}
	}	
	
	/**
	 * Order matters: defaults go in first so the caller's properties override them, and
	 * buildLayout then reads the merged map. The axis listeners are registered after the layout
	 * exists, so an axis callback that calls refresh finds the legend and graph panels already
	 * built. Mouse motion is attached to the graph panel inside buildLayout, while clicks on this
	 * panel go to the listener added here.
	 */
	public ChartPanel(Object title, AxisModel xAxisModel, AxisModel yLeftAxisModel, 
			AxisModel yRightAxisModel, Map properties) {
		super(new GridBagLayout(), true);
		this.title = title;
		this.xAxisModel = xAxisModel;
		this.yLeftAxisModel = yLeftAxisModel;
		this.yRightAxisModel = yRightAxisModel;
		this.selectedRenderers = new HashSet<GraphRenderer>();
		putDefaults();
		if (properties != null) {
			setChartProperties(properties);
		}
		buildLayout();
		if (this.xAxisModel != null) this.xAxisModel.addListener(this);
		if (this.yLeftAxisModel != null) this.yLeftAxisModel.addListener(this);
		if (this.yRightAxisModel != null) this.yRightAxisModel.addListener(this);
		addMouseListener(this);
	}
	
	/**
	 * Uses the default properties only.
	 */
	public ChartPanel(Object title, AxisModel xAxisModel, AxisModel yLeftAxisModel, AxisModel yRightAxisModel) {
		this(title, xAxisModel, yLeftAxisModel, yRightAxisModel, null);
	}

	/**
	 * clearAll drops the models and listeners; the graph panel is then reset itself.
	 */
	public void reset() {
		clearAll();
		graphPanel.reset();
	}
	
	/**
	 * Sets the axes to match the value types of the first point of the given dataset.
	 * @param parmDataSet the dataset to pull the information from.
	 */
	public void updateAxes(DataSet parmDataSet) {

		boolean demo = legacyMode;

		if (parmDataSet.getSeries().size() > 0 && ((DataSeries) parmDataSet.getSeries().get(0)).getPointCount() > 0) {
			DataPoint point = (DataPoint) ((DataSeries) parmDataSet.getSeries().get(0)).getPoints().get(0);
			if (point != null) {
				// The labelled block lets a matched y type skip the remaining checks while the
				// x-axis checks below still run.
				yAxis: {
					if (point.getY() instanceof Double || point.getY() instanceof Float) {
						// yLeftAxisLabel is read before this setAxis rebuilds it; the x label is
						// read after the y refresh, from the freshly built label.
						setAxis(AxisFactory.createNumberAxis(0, yLeftAxisLabel.getText(),
								parmDataSet.getYValues()));
						if (!demo) {
							break yAxis;
						}
					}
					if (point.getY() instanceof Date) {
						setAxis(AxisFactory.createDateAxis(0, yLeftAxisLabel.getText(),
								parmDataSet.getYValues()));
						if (!demo) {
							break yAxis;
						}
					}
					if (point.getY() instanceof Long) {
						setAxis(AxisFactory.createLongAxis(0, yLeftAxisLabel.getText(),
								parmDataSet.getYValues()));
						if (demo) {
							setAxis(AxisFactory.createDefaultAxis(0, yLeftAxisLabel.getText(),
									parmDataSet.getYValues()));
						}
					} else
						setAxis(AxisFactory.createDefaultAxis(0, yLeftAxisLabel.getText(),
								parmDataSet.getYValues()));
				}
				// The x checks can return directly because nothing follows them in the method.
				if (point.getX() instanceof Double
						|| point.getX() instanceof Float) {
					setAxis(AxisFactory.createNumberAxis(2, xAxisLabel.getText(),
							parmDataSet.getXValues()));
					if (!demo) {
						return;
					}
				}
				if (point.getX() instanceof Date) {
					setAxis(AxisFactory.createDateAxis(2, xAxisLabel.getText(),
							parmDataSet.getXValues()));
					if (!demo) {
						return;
					}
				}
				if (point.getX() instanceof Long) {
					setAxis(AxisFactory.createLongAxis(2, xAxisLabel.getText(),
							parmDataSet.getXValues()));
					if (!demo) {
						return;
					}
				}
				setAxis(AxisFactory.createDefaultAxis(2, xAxisLabel.getText(),
						parmDataSet.getXValues()));
			}
		}

	}
	
	/**
	 * Replaces the shown GraphModels, detaching from any current dataset.
	 * @param parmGraphModels the list of GraphModels to show.
	 * @see GraphModel
	 * @see DataSeries
	 */
	public void setGraphModels(List<GraphModel> parmGraphModels) {
		// Dropping the listener and the shared renderer detaches the old set; replaceGraphModels
		// then installs a new internal DataSet that this panel does not listen to.
		if (dataSet != null) {
			dataSet.removeListener(this);
			dataSet = null;
			dataRenderer = null;
		}
		replaceGraphModels(parmGraphModels);
	}
	
	/**
	 * Sets the DataSet shown by the current ChartPanel.
	 * @param parmDataSet the DataSet for the ChartView
	 * @param parmAutoScale the autoScale flag handed to every GraphModel created for the DataSet
	 * @param parmRenderer the GraphRenderer for the DataSet to use
	 * @param parmListener whether this panel registers as listener of the DataSet
	 * @see DataSet
	 */
	public void setDataSet(DataSet parmDataSet, boolean parmAutoScale, GraphRenderer parmRenderer, boolean parmListener) {
		// One GraphModel is made per series, all sharing parmRenderer; that renderer is kept so
		// later seriesAdded and seriesChanged calls build matching models. replaceGraphModels
		// first assigns an internal DataSet, which the given set then overwrites, so afterwards
		// dataSet is the caller's object.
		boolean demo = legacyMode;
		if (dataSet != null) {
			dataSet.removeListener(this);
		}
		Iterator iter = parmDataSet.getSeries().iterator();
		List seriesList = new ArrayList();
		while (demo | iter.hasNext()) {
			demo = false;
			DataSeries series = (DataSeries) iter.next();
			seriesList.add(new GraphModel(series, parmAutoScale, parmRenderer));
		}
		
		replaceGraphModels(seriesList);
		dataSet = parmDataSet;
		dataRenderer = parmRenderer;
		autoScale = parmAutoScale;
		if (parmListener) {
			dataSet.addListener(this);
		}
	}

	/**
	 * Only DateDataSeries entries become models, each with the renderer it carries; other series
	 * are skipped, and dataRenderer keeps its previous value.
	 */
	public void setDataSet(DataSet parmDataSet, boolean parmAutoScale, boolean parmListener) {
		boolean demander = legacyMode;
		if (dataSet != null) {
			dataSet.removeListener(this);
		}
		Iterator iter = parmDataSet.getSeries().iterator();
		List seriesList = new ArrayList();
		while (demander | iter.hasNext()) {
			demander = false;
			Object series = iter.next();
			if (series instanceof DateDataSeries) {
				DateDataSeries dds = (DateDataSeries) series;
				seriesList.add(new GraphModel(dds, parmAutoScale, dds.getRenderer()));
			}

		}
		replaceGraphModels(seriesList);
		dataSet = parmDataSet;
		autoScale = parmAutoScale;
		if(parmListener) {
			dataSet.addListener(this);
		}
	}
	
	/**
	 * Binding the renderer and adding it to selectedRenderers makes it draw for this chart and
	 * receive mouse moves. The contains check keeps a series that arrived through seriesAdded from
	 * being added to the data set a second time.
	 */
	public void addGraphModel(GraphModel parmGraphModel) {
		parmGraphModel.getRenderer().setChart(this);
		selectedRenderers.add(parmGraphModel.getRenderer());
		graphModels.add(parmGraphModel);
		updateLegend();
		graphPanel.repaint();
		
		if (dataSet != null && !dataSet.getSeries().contains(parmGraphModel.getSeries()) ) {
			dataSet.addSeries(parmGraphModel.getSeries());
		}
		
	}
	
	/**
	 * Removes the first model whose name equals parmName; leaving the loop right after the removal
	 * keeps the iterator from being advanced over a list that has just changed. The renderer stays
	 * in selectedRenderers.
	 */
	public void removeGraphModel(String parmName) {
		boolean legacy = legacyMode;
		boolean test = legacy;
		Iterator iter = graphModels.iterator();
		while (test | iter.hasNext()) {
			test = false;
			GraphModel model = (GraphModel) iter.next();
			if (model.getName().equals(parmName)) {
				graphModels.remove(model);
				if (!legacy) {
					break;
				}
			}
		}
		updateLegend();
		graphPanel.repaint();
	}
	
	/**
	 * Moves listener registration to the new model, shows its title (or an empty label for null)
	 * and passes it to the graph panel without a full refresh.
	 */
	public void setXAxisModel(AxisModel parmAxisModel) {
		this.xAxisModel = listen(this.xAxisModel, parmAxisModel);
		if (this.xAxisModel != null) {
			this.xAxisLabel.setText(this.xAxisModel.getTitle());
			if (legacyMode) {
				this.xAxisLabel.setText("");
			}
		} else {
			this.xAxisLabel.setText("");
		}
		
		graphPanel.setXAxisModel(this.xAxisModel);
	}
	
	public void setYLeftAxisModel(AxisModel parmAxisModel) {
		this.yLeftAxisModel = listen(this.yLeftAxisModel, parmAxisModel);
		if (this.yLeftAxisModel != null) {
			this.yLeftAxisLabel.setText(this.yLeftAxisModel.getTitle());
			if (legacyMode) {
				this.yLeftAxisLabel.setText("");
			}
		} else {
			this.yLeftAxisLabel.setText("");
		}		
		graphPanel.setYLeftAxisModel(this.yLeftAxisModel);
	}
	
	public void setYRightAxisModel(AxisModel parmAxisModel) {
		this.yRightAxisModel = listen(this.yRightAxisModel, parmAxisModel);
		if (this.yRightAxisModel != null) {
			this.yRightAxisLabel.setText(this.yRightAxisModel.getTitle());
			if (legacyMode) {
				this.yRightAxisLabel.setText("");
			}
		} else {
			this.yRightAxisLabel.setText("");
		}		
		graphPanel.setYRightAxisModel(this.yRightAxisModel);
	}
	
	/**
	 * Returns parmNew so callers can assign it in one step; either argument may be null.
	 */
	private AxisModel listen(AxisModel parmOld, AxisModel parmNew) {
		if (parmOld != null) parmOld.removeListener(this);
		if (parmNew != null) parmNew.addListener(this);
		return parmNew;
	}
	
	public void setCustomRenderer(GraphRenderer parmRenderer) {
		customRenderer = parmRenderer;
	}
	
	public GraphRenderer getCustomRenderer() {
		return customRenderer;
	}
	
	public List<GraphModel> getGraphModels() {
		return graphModels;
	}
	
	/**
	 * Merges into the map without refreshing; the values take effect at the next refresh.
	 */
	public void setChartProperties(Map parmProperties) {
		properties.putAll(parmProperties);
	}
	
	public Object getProperty(Object parmKey) {
		return properties.get(parmKey);
	}
	
	public void setGraphPaintingEnabled(boolean parmPaint) {
		graphPanel.setGraphPaintingEnabled(parmPaint);
		if (parmPaint) {
			graphPanel.repaint();
		}
	}
	
	/**
	 * Returns null when no graph panel has been built yet.
	 */
	public AccessibleContext getChartAccessibleContext() {
		return graphPanel == null ? null : graphPanel.getAccessibleContext();
	}
	
	/**
	 * Only LegendEntry children are affected; other legend components are skipped.
	 */
	public void setEditingEnabled(boolean parmEdit) {
		boolean test = legacyMode;

		for(int i = 0; test | i < legendPanel.getComponents().length; i++) {
			test = false;
			Component child = legendPanel.getComponents()[i];
			if(child instanceof LegendEntry) {
				((LegendEntry) child).setEditingEnabled(parmEdit);
			}
		}
	}
	
	public void repaintGraph() {
		graphPanel.repaint();
	}
	
	/**
	 * Rebuilds every child from the current fields and properties, which is how property, title
	 * and axis changes become visible; a new graph panel and new axis labels replace the old ones.
	 */
	public void refresh() {
		if (automaticRepaint) {
			removeAll();
			buildLayout();
			updateLegend();
			graphPanel.repaint();
			repaint();
		}
	}
	
	/**
	 * Hides the legend when there are no models or property stringTable[36] (TRUE by default) is
	 * false. Otherwise it disposes every current entry, lays them out again from graphModels and
	 * shows the wrapper. The cast assumes every child of legendPanel is a LegendEntry.
	 */
	protected void updateLegend() {
		boolean legacy = legacyMode;

		if (graphModels.isEmpty() || !(((Boolean) properties.get(stringTable[36])).booleanValue())) {
			legendWrapper.setBorder(null);
			legendPanel.setVisible(false);
			legendWrapper.setVisible(false);
			if (!legacy) {
				return;
			}
		}
		
		boolean test = legacy;
		for (int i = 0; test | i < legendPanel.getComponentCount(); i++) {
			test = false;
			LegendEntry entry = (LegendEntry) legendPanel.getComponent(i);
			entry.dispose();
		}

		legendPanel.removeAll();
		layoutLegend();
		// The flag must be a Boolean stored under this key; unboxing a missing value throws.
		if ((Boolean) properties.get(stringTable[15])) {
			legendWrapper.setBorder(this.emptyBorder);
		}

		legendPanel.setVisible(true);
		legendWrapper.setVisible(true);
		legendWrapper.revalidate();
		legendWrapper.repaint();
	}

	/**
	 * Copies the given models into this panel's own list, then for each one binds its renderer,
	 * marks it selected and collects its series into a fresh DataSet that this panel does not
	 * listen to.
	 */
	protected void replaceGraphModels(List<GraphModel> parmGraphModels) {
		boolean demo = legacyMode;
		graphModels.clear();
		selectedRenderers.clear();
		graphModels.addAll(parmGraphModels);
		
		dataSet = new DataSet();
		for(int i = 0; demo | i < graphModels.size(); i++) {
			demo = false;
			graphModels.get(i).getRenderer().setChart(this);
			selectedRenderers.add(graphModels.get(i).getRenderer());
			dataSet.addSeries(graphModels.get(i).getSeries());
		}

		updateLegend();
		graphPanel.repaint();
	}
	
	/**
	 * Seeds the identity map with a value for each layout key; it runs before setChartProperties
	 * in the constructor so caller values replace these. Several keys are later unboxed as Boolean
	 * by buildLayout and updateLegend, so these seeds keep those reads from meeting null.
	 */
	private void putDefaults() {
		this.properties.put(stringTable[30], ChartDefaults.DEFAULT_FOR_KEY_30);
		this.properties.put(stringTable[18], ChartDefaults.DEFAULT_FOR_KEY_18);
		this.properties.put(stringTable[20], ChartDefaults.DEFAULT_FOR_KEY_20);
		this.properties.put(stringTable[29], ChartDefaults.DEFAULT_FOR_KEY_29);
		this.properties.put(stringTable[41], ChartDefaults.DEFAULT_FOR_KEY_41);
		this.properties.put(stringTable[22], ChartDefaults.DEFAULT_FOR_KEY_22);
		this.properties.put(stringTable[31], ChartDefaults.DEFAULT_FOR_KEY_31);
		this.properties.put(stringTable[13], ChartDefaults.DEFAULT_FOR_KEY_13);
		this.properties.put(stringTable[54], ChartDefaults.DEFAULT_FOR_KEY_54);

		this.properties.put(stringTable[36], Boolean.TRUE);
		

		this.properties.put(stringTable[19], ChartDefaults.DEFAULT_FOR_KEY_19);
		
		this.properties.put(stringTable[48], ChartDefaults.DEFAULT_FOR_KEY_48);
		this.properties.put(stringTable[44], ChartDefaults.DEFAULT_FOR_KEY_44);
		this.properties.put(stringTable[10], ChartDefaults.DEFAULT_FOR_KEY_10);
		this.properties.put(stringTable[4], ChartDefaults.DEFAULT_FOR_KEY_4);
		this.properties.put(stringTable[8], false);
		this.properties.put(stringTable[28], false);
		this.properties.put(stringTable[12], ChartDefaults.DEFAULT_FOR_KEY_12);
		this.properties.put(stringTable[7], ChartDefaults.DEFAULT_FOR_KEY_7);
		this.properties.put(stringTable[17], ChartDefaults.DEFAULT_FOR_KEY_17);
		this.properties.put(stringTable[23], ChartDefaults.DEFAULT_FOR_KEY_23);
		this.properties.put(stringTable[27], ChartDefaults.DEFAULT_FOR_KEY_27);
		this.properties.put(stringTable[47], ChartDefaults.DEFAULT_FOR_KEY_47);
		this.properties.put(stringTable[53], ChartDefaults.DEFAULT_FOR_KEY_53);
		this.properties.put(stringTable[39], ChartDefaults.DEFAULT_FOR_KEY_39);
		this.properties.put(stringTable[34], ChartDefaults.DEFAULT_FOR_KEY_34);
		this.properties.put(stringTable[21], ChartDefaults.DEFAULT_FOR_KEY_21);
 
		this.properties.put(stringTable[14], Integer.valueOf(1));
		this.properties.put(stringTable[50], ChartDefaults.DEFAULT_FOR_KEY_50);
		this.properties.put(stringTable[26], ChartDefaults.DEFAULT_FOR_KEY_26);
		this.properties.put(stringTable[49], ChartDefaults.DEFAULT_FOR_KEY_49);
		this.properties.put(stringTable[40], ChartDefaults.DEFAULT_FOR_KEY_40);
		this.properties.put(stringTable[45], ChartDefaults.DEFAULT_FOR_KEY_45);
		this.properties.put(stringTable[51], ChartDefaults.DEFAULT_FOR_KEY_51);
		this.properties.put(stringTable[32], ChartDefaults.DEFAULT_FOR_KEY_32);
 
 		this.properties.put(stringTable[55], ChartDefaults.DEFAULT_FOR_KEY_55);
 		this.properties.put(stringTable[25], stringTable[46]);
 		this.properties.put(stringTable[9], ChartDefaults.DEFAULT_FOR_KEY_9);
 		this.properties.put(stringTable[16], ChartDefaults.DEFAULT_FOR_KEY_16);
 		this.properties.put(stringTable[35], stringTable[43]);
		this.properties.put(stringTable[5], true);
		this.properties.put(stringTable[33], true);
		this.properties.put(stringTable[37], ChartDefaults.DEFAULT_FOR_KEY_37);
		this.properties.put(stringTable[6], ChartDefaults.DEFAULT_FOR_KEY_6);
		this.properties.put(stringTable[11], new Insets(12,12,12,12));
		this.properties.put(stringTable[52], Color.WHITE);
		this.properties.put(stringTable[24], stringTable[42]);
		this.properties.put(stringTable[38], true);
		this.properties.put(stringTable[15], false);
	}

	/**
	 * Grid plan before shifting: title in row 0, swatch row and zoom buttons in row 1, left label,
	 * graph and right label at columns 0–2 of row 2, x label in row 3, legend in row 4. A legend
	 * on the left moves every later column right by one; a legend in row 1 or beside the graph
	 * moves every later row down by one. For example, a left legend gives firstColumnGridX 1, so
	 * the legend sits at (0,2), the left label at (1,2), the graph at (2,2) and the right label at
	 * (3,2).
	 */
	private void buildLayout() {
		boolean legacy = legacyMode;
		
		int firstRowGridY = 0;
		int firstColumnGridX = 0;
		Color bgColor = (Color) getProperty((Object) stringTable[57]);
		Insets insets = (Insets) getProperty((Object) stringTable[11]);
		
		JPanel colorSwatchPane = new JPanel();
		colorSwatchPane.setOpaque(false);
		colorSwatchPane.setLayout(new GridBagLayout());
		GridBagConstraints swatchLc = new GridBagConstraints();
		swatchLc.gridx = 0;
		swatchLc.gridy = 0;
		swatchLc.insets = new Insets(0, 10, 0, 10);
		swatchLc.anchor = GridBagConstraints.WEST;
		
		// The swatch starts with the colour under stringTable[61]; when the swatch row is shown,
		// the colour under stringTable[67] replaces it.
		colorSwatch = new ColorSwatch(25, 25, (Color) getProperty((Object) stringTable[61]));
		TitleLabel titleLabel = new TitleLabel((String) getProperty((Object) stringTable[58]));
		
		colorSwatch.setMinimumSize(new Dimension(20,20));
		colorSwatchPane.setBackground(Color.WHITE);
		colorSwatchPane.add(colorSwatch, swatchLc);
		++swatchLc.gridx;
		swatchLc.weightx = 0.9D;
		swatchLc.fill = GridBagConstraints.HORIZONTAL;
		colorSwatchPane.add(titleLabel, swatchLc);
		
		legendWrapper = new JPanel(new GridBagLayout());
		legendWrapper.setBackground(bgColor);
		legendPanel = new LegendPanel(this, new GridBagLayout());
		legendPanel.setBackground(bgColor);
		// Boolean.TRUE.equals treats a missing value as false, giving the 2-pixel border.
		if(Boolean.TRUE.equals(getProperty(stringTable[68]))) {
			legendPanel.setBorder(BorderFactory.createEmptyBorder(6, 12, 4, 12));
			if(legacy) {
				legendPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			}
		} else {
			legendPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		}
		
		GridBagConstraints legendPanelConstraints = new GridBagConstraints(0,0,1,1,0.0D,0.0D,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0);
		legendWrapper.add(legendPanel, legendPanelConstraints);		
		
		String position = (String) getProperty((Object) stringTable[25]);
		// Each placement compares the position property with a table entry using String.compareTo;
		// the first that returns 0 wins, and the labelled block skips the rest. No match puts the
		// legend at (1,4), below the x label, with the bottom inset.
		legendPosition: {
			if (stringTable[64].compareTo(position) == 0) {
				add(legendWrapper, new GridBagConstraints(3, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
						insets.right), 0, 0));
				if (!legacy) break legendPosition;
			}
			
			if (stringTable[62].compareTo(position) == 0) {
				add(legendWrapper, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, insets.left, 0,
						0), 0, 0));
				firstColumnGridX = 1;
				if (!legacy) break legendPosition;
			}
			
			if (stringTable[60].compareTo(position) == 0) {
				add(legendWrapper, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
						0, 0));
				firstRowGridY = 1;
				if (!legacy) break legendPosition;
			}
			if (stringTable[66].compareTo(position) == 0) {
				// Right beside the graph's first cell; with zoom history the wrapper is anchored
				// to the bottom of its cell instead of the right.
				int anchor = history.isEmpty() ? GridBagConstraints.EAST : GridBagConstraints.SOUTH;

				add(legendWrapper, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, anchor, GridBagConstraints.NONE, new Insets(0, 0, 0,
						insets.right), 0, 0));
				firstRowGridY = 1;
				if (!legacy) break legendPosition;
			}
			add(legendWrapper, new GridBagConstraints(1, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, insets.bottom,
					0), 0, 0));
		}
		
		setBackground(bgColor);
		// addTitle takes its bottom gap from the wrapper's visibility, which for the panel just
		// created is true, giving a gap of 0.
		addTitle(insets, firstColumnGridX, firstRowGridY);
		
		// The swatch row needs both flags true and an x axis with at least one range; both flags
		// must be stored as Boolean, since unboxing a missing value throws.
		if(Boolean.valueOf(((Boolean) getProperty((Object) stringTable[5])).booleanValue()).booleanValue()) {
	        if (Boolean.valueOf(((Boolean) getProperty((Object) stringTable[33])).booleanValue()).booleanValue()) {
	            if (xAxisModel != null && (xAxisModel.getRanges() != null) && (xAxisModel.getRanges().size() > 0)) {
	                Color color = (Color) getProperty((Object) stringTable[67]);
	                colorSwatch.setPaintColor(color);
	                // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the row spans to the
	                // last column.
	                add(colorSwatchPane, new GridBagConstraints(0 + firstColumnGridX, 1 + firstRowGridY, 
	                		0, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	            }
	        }
	    }

		// Shown only while a zoom can be undone; the buttons share the graph's column one row
		// above it.
		if ((Boolean) getProperty((Object) stringTable[38]) && !history.isEmpty()) {
			zoomButtons = createZoomButtons();
			add(zoomButtons, new GridBagConstraints(1 + firstColumnGridX, 1 + firstRowGridY, 1, 1, 0, 0,
					GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		}
		
		graphPanel = new GraphPanel(this, xAxisModel, yLeftAxisModel,
				yRightAxisModel);
		// Weights of 1.0 and BOTH fill give all spare space to the graph.
		add(graphPanel, new GridBagConstraints(1 + firstColumnGridX, 2 + firstRowGridY, 1, 1, 1.0D, 1.0D,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// Drag and move coordinates therefore arrive relative to the graph panel, which
		// findSelection compares with graphPanel.getXPosition.
		graphPanel.addMouseMotionListener(this);
		
		addYLeftAxisLabel(insets, firstColumnGridX, firstRowGridY);
		addYRightAxisLabel(insets, firstColumnGridX, firstRowGridY);

		addXAxisLabel(insets, firstColumnGridX, firstRowGridY);
		// Runs last because it styles the title and the three labels created above.
		updateFonts();
	}
	
	/**
	 * A String title is turned into a dark blue JLabel and stored back into title, so later
	 * rebuilds take the Component branch; updateFonts then recolours it from stringTable[89]. The
	 * title always sits in row 0 with REMAINDER width; a title that is neither a String nor a
	 * Component adds nothing.
	 */
	protected void addTitle(Insets parmInsets, int firstColumnGridX, int firstRowGridY) {
		int titleBottomGap = legendWrapper.isVisible() ? 0 : 12;
		if(this.title instanceof String) {
			title = new JLabel((String) this.title);
			((JLabel) title).setForeground(new Color(0,0,102));
			add((JLabel) title, new GridBagConstraints(0 + firstColumnGridX, 0, 0, 1, 
					0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(parmInsets.top, parmInsets.left, titleBottomGap, 0), 0, 0));
			if (!legacyMode) return;
		}
		if(this.title instanceof Component) {
			add((Component) this.title, new GridBagConstraints(0 + firstColumnGridX, 0, 0, 1, 
					0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(parmInsets.top, parmInsets.left, titleBottomGap, 0), 0, 0));
		}
	}

	/**
	 * The label shows the axis title unless there is no x model or property stringTable[8] (false
	 * by default) is true. An empty label is still added, so updateFonts and setXAxisModel always
	 * have a component to work on.
	 */
	protected void addXAxisLabel(Insets parmInsets, int parmFirstColumnGridX, int parmFirstRowGridY) {
		label: {
			if(this.xAxisModel != null && !((Boolean) getProperty((Object) stringTable[8])).booleanValue()) {
				xAxisLabel = new JLabel(xAxisModel.getTitle());
				if (!legacyMode) break label;
			}
			xAxisLabel = new JLabel("");
		}
		add(xAxisLabel, new GridBagConstraints(1 + parmFirstColumnGridX, 3 + parmFirstRowGridY, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, parmInsets.bottom, 0), 0, 0));
	}
	
	/**
	 * The right label has no hiding property; only a missing model leaves it empty.
	 */
	protected void addYRightAxisLabel(Insets parmInsets, int parmFirstColumnGridX, int parmFirstRowGridY) {
		label: {
			if(yRightAxisModel != null) {
				yRightAxisLabel = new AxisLabel(yRightAxisModel.getTitle(), false, this);
				if (!legacyMode) break label;
			}
			yRightAxisLabel = new AxisLabel("", false, this);
		}

		add(this.yRightAxisLabel, new GridBagConstraints(2 + parmFirstColumnGridX, 2 + parmFirstRowGridY, 1, 1, 0.0D, 1.0D,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, parmInsets.right), 0, 0));
	}
	
	/**
	 * Hidden, as an empty label, when there is no left model or property stringTable[28] (false by
	 * default) is true.
	 */
	protected void addYLeftAxisLabel(Insets parmInsets, int parmFirstColumnGridX, int parmFirstRowGridY) {
		label: {
			if(yLeftAxisModel != null && !((Boolean) getProperty((Object) stringTable[28])).booleanValue()) {
				yLeftAxisLabel = new AxisLabel(yLeftAxisModel.getTitle(), false, this);
				if (!legacyMode) break label;
			}
			yLeftAxisLabel = new AxisLabel("", false, this);
		}
		add(yLeftAxisLabel, new GridBagConstraints(0 + parmFirstColumnGridX, 2 + parmFirstRowGridY, 1, 1, 0.0D, 1.0D,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, parmInsets.left, 0, 0), 0, 0));		
	}
	
	private void updateFonts() {
		if(title instanceof Component) {
			Font titleFont = (Font) getProperty((Object) stringTable[20]);
			// Scales with the look and feel: a 12-point font and a delta of 2 yield 14 points.
			Font realfont = titleFont.deriveFont((float) (titleFont.getSize() + NokiaLookAndFeel.getFontSizeDelta()));
			((Component) title).setForeground((Color) getProperty((Object) stringTable[89]));
			((Component) title).setFont(realfont);
		}
		Font labelFont = (Font) getProperty((Object) stringTable[29]);
		// The three axis labels share one derived font and one colour.
		Font fontToUse = labelFont.deriveFont((float) (labelFont.getSize() + 
				NokiaLookAndFeel.getFontSizeDelta()));
		Color labelColor = (Color) getProperty((Object) stringTable[87]);
		
		xAxisLabel.setForeground(labelColor);
		yLeftAxisLabel.setForeground(labelColor);
		yRightAxisLabel.setForeground(labelColor);
		
		xAxisLabel.setFont(fontToUse);
		yLeftAxisLabel.setFont(fontToUse);
		yRightAxisLabel.setFont(fontToUse);
	}
	
	/**
	 * Columns come from the property when stringTable[83] holds a value; otherwise the default
	 * applies, except that with more than 8 models it becomes size/4+1 when that is at most 4. For
	 * 10 models: 10/4+1 = 3 columns and ceil(10/3) = 4 rows, so entries 0–3 fill column 0, 4–7
	 * column 1 and 8–9 column 2. The column count must be positive because rows divides by it; 16
	 * models give 5, which exceeds 4, so the default stays.
	 */
	private void layoutLegend() {
		boolean legacy = legacyMode;
		
		GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
				new Insets(0, 0, 0, 8), 0, 0);
		
		int columns = ChartDefaults.DEFAULT_LEGEND_COLUMNS;
		columnCount: {
			if (properties.get(stringTable[83]) != null) {
				columns = ((Integer) this.properties.get(stringTable[82])).intValue();
				if (!legacy) break columnCount;
			}
			if (graphModels.size() > 8) {
				int guessColumns = graphModels.size() / 4 + 1;
				columns = guessColumns <= 4 ? guessColumns : columns;
			}
		}
		
		List legendGraphModels = new ArrayList(graphModels);
		
		int graphModelSize = legendGraphModels.size();
		// Ceiling division: 7 models in 3 columns give 7/3+1 = 3 rows.
		int rows = graphModelSize % columns == 0 ? graphModelSize / columns : graphModelSize / columns + 1;
		
		if (!(((Boolean) properties.get(stringTable[31])).booleanValue())) {
			Collections.reverse(legendGraphModels);
		}
		legendItems.clear();
		
		boolean test = legacy;
		for(int i = 0; test | i < legendGraphModels.size(); i++) {
			test = false;
			GraphModel model = (GraphModel) legendGraphModels.get(i);
			LegendEntry legendEntry = new LegendEntry(this, model);
			legendEntry.setToolTipText(model.getToolTip());

			legendItems.add(legendEntry);
			legendPanel.add(legendEntry, constraints);
			// Column-major fill: the row advances until it reaches rows, then wraps to the top of
			// the next column.
			constraints.gridy += 1;
			if (constraints.gridy == rows) {
				constraints.gridy = 0;
				constraints.gridx += 1;
			}
			// the last column gets no gap on its right
			rightGap: {
				// GridBagLayout copies the constraints when a component is added, so insets set
				// here apply to the next entry; testing the updated gridx gives the entry that
				// will land in the last column a zero right gap.
				if(constraints.gridx == (columns - 1)) {
					constraints.insets = new Insets(0,0,0,0);
					if(!legacy) break rightGap;
				} 
				constraints.insets = new Insets(0,0,0,8);
			}
		}
	}


	/**
	 * Refreshes only when the value actually changes by equals; an absent old value always counts
	 * as a change. Because the map compares keys by identity, a String equal to a stored key but
	 * not the same instance adds a second entry.
	 */
	@Override
	public void setProperty(String parmKey, Object parmNewValue) {
		Object old = properties.get(parmKey);
		if (old == null || !old.equals(parmNewValue)) {
			properties.put(parmKey, parmNewValue);
			refresh();
		}
	}

	@Override
	public JPanel asPanel() {
		return this;
	}

	@Override
	public Map getProperties() {
		return properties;
	}

	@Override
	public void setAxis(Axis parmAxis) {
		boolean test = legacyMode;

		int axisType = parmAxis.getAxisType();
		if (getAxis(axisType) != null) ((AxisModel) getAxis(axisType)).removeListener(this);
		((AxisModel) parmAxis).addListener(this);
		if (axisType == 2) {
			this.xAxisModel = ((AxisModel) parmAxis);
			if (!test) {
				refresh();
				return;
			}
		}
		if (axisType == 0) {
			this.yLeftAxisModel = ((AxisModel) parmAxis);
			if (!test) {
				refresh();
				return;
			}
		}
		if (axisType == 1) {
			this.yRightAxisModel = ((AxisModel) parmAxis);
		}
		refresh();
	}

	@Override
	public Object getProperty(String parmKey) {
		return this.getProperties().get(parmKey);
	}

	@Override
	public void setAutomaticRepaintEnabled(boolean parmRepaint) {
		boolean wasAutomaticRepaint = this.automaticRepaint;
		this.automaticRepaint = parmRepaint;
		if ((parmRepaint) && (!wasAutomaticRepaint)) {
			refresh();
		}
	}

	@Override
	public Axis getAxis(int axisType) {
		if (axisType == 2) {
			return this.xAxisModel;
		}
		if (axisType == 0) {
			return this.yLeftAxisModel;
		}
		if (axisType == 1) {
			return this.yRightAxisModel;
		}
		return null;
	}
	
    @Override
    public void saveImage(String filename) {
    	
    	if (!SwingUtilities.isEventDispatchThread()) {
    		try {
    			SwingUtilities.invokeAndWait(new SaveImageTask(this, filename));
    			return;
    		} catch (Exception e) {
    			if (!legacyMode) {
    				return;
    			}
    		}
    	}

		try {
			String name = new File(filename).getName();
			if (!ImageIO.write(
					(BufferedImage) toImage(), name.lastIndexOf('.') < 0 ? stringTable[56] : name.substring(name.lastIndexOf('.') + 1), new File(filename))) {
				throw new IOException(filename);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

    }
    
    @Override
    public Image toImage() {

        Dimension size = getSize();
        if (size.width == 0) {
            size = getPreferredSize();
            setSize(size);
            doLayout();
        }

        boolean opaque = isOpaque();
        setOpaque(true);
        BufferedImage img = com.nokia.widgets.util.IconImageUtil.createImage(size.width, size.height);
        Graphics2D g = img.createGraphics();
        g.setClip(new Rectangle(0, 0, size.width, size.height));
        paint(g);
        g.dispose();
        setOpaque(opaque);
        return img;
    }
    
    @Override
    public Color getBackground() {
        return super.getBackground() != null ? super.getBackground() : com.nokia.laf.util.GraphicsUtils.getColor(stringTable[77]);
    }	    
	
	@Override
	public void clearAll() {		
		boolean test = legacyMode;
		graphModels.clear();

		for(int i = 0; test | i < legendPanel.getComponentCount(); i++) {
			test = false;
			LegendEntry entry = (LegendEntry) legendPanel.getComponent(i);
			entry.dispose();
		}
		legendPanel.removeAll();
		if (xAxisModel != null) {
			xAxisModel.removeListener(this);
		}
		
		if (yLeftAxisModel != null) {
			yLeftAxisModel.removeListener(this);
		}
		
		if (yRightAxisModel != null) {
			yRightAxisModel.removeListener(this);
		}
		
		if (dataSet != null) {
			dataSet.removeListener(this);
			dataSet = null;
			dataRenderer = null;
			selectedRenderers.clear();
		}

		graphPanel.clear();		
	}

	@Override
	public void setTitle(Object parmTitle) {
		this.title = parmTitle;
		refresh();
	}

	@Override
	public void propertyChange(PropertyChangeEvent parmEvent) {
		boolean test = legacyMode;
		if (stringTable[91].equals(parmEvent.getPropertyName())) {
			
			for(int i = 0; test | i < legendItems.size(); i++) {
				test = false;
				((LegendEntry) legendItems.get(i)).refreshAppearance();
			}

			updateFonts();
			graphPanel.refreshAppearance();
			graphPanel.repaint();
		}
	}

	@Override
	public void axisChanged(Axis axis) {
		refresh();
	}
	
	@Override
	public void seriesAdded(DataSet dataSet, DataSeries ds) {
		addGraphModel(new GraphModel(ds, autoScale, dataRenderer));
		updateAxes(dataSet);
	}

	@Override
	public void seriesRemoved(DataSet dataSet, DataSeries ds) {
		removeGraphModel(ds.getName());
		updateAxes(dataSet);
	}

	@Override
	public void seriesChanged(DataSet dataSet, DataSeries ds) {
		boolean test = legacyMode;
		
		GraphModel model = null;
		
		for(int i = 0; test | i < graphModels.size(); i++) {
			test = false;
			if (graphModels.get(i).getName().equals(ds.getName())) {
				graphModels.remove(i);
				if (ds instanceof DateDataSeries) {
					model = new GraphModel(ds, autoScale, ((DateDataSeries) ds).getRenderer());
				} else {
					model = new GraphModel(ds, autoScale, dataRenderer);
				}
				graphModels.add(i, model);
				break;
			}
		}
		
		if (model != null) {
			model.getRenderer().setChart(this);
		}
		
		updateLegend();
		updateAxes(dataSet);
		graphPanel.repaint();
	}

	@Override
	public void copyToClipboard() {
		
		boolean legacy = legacyMode;
		
		// The line separator can be overridden through a system property; otherwise the platform
		// separator is used.
		String cr = System.getProperties().getProperty(stringTable[71], System.lineSeparator());
		
		DataSet data = this.dataSet;
		List seriesList = data.getSeries();
		StringBuffer copy = new StringBuffer();
		copy.append(yLeftAxisModel.getTitle() + '\t');
		
		boolean test = legacy;
		for (int i = 0; test | i < seriesList.size(); i++) {
			test = false;
			copy.append(((DataSeries) seriesList.get(i)).getName());
			// No tab follows the last series name, so the header has as many cells as the data
			// rows.
			if(i >= seriesList.size() - 1) {
				continue;
			}
			copy.append('\t');
		}
		
		copy.append(cr);
		
		test = legacy;
		for (int i = 0; test | i < ((DataSeries) seriesList.get(0)).getPointCount(); i++) {
			test = legacy;
			for (int j = 0; test | j < seriesList.size() + 1; j++) {
				test = false;
				cell: {
					if (j == 0) {
						copy.append(((DataPoint) ((DataSeries) data.getSeries().get(0)).getPoints().get(i)).getX().toString());
						if (!legacy) {
							break cell;
						}
					}
					copy.append(((DataPoint) ((DataSeries) data.getSeries().get(j - 1)).getPoints().get(i)).getY().toString());
				}
				separator: {
					if (j == seriesList.size()) {
						copy.append(cr);
						if (!legacy) {
							break separator;
						}
					}
					copy.append('\t');
				}
			}
			
			// the clipboard is refreshed after every row
			StringSelection selection = new StringSelection(copy.toString());

			try {
				// This panel is passed as owner; its lostOwnership does nothing.
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void lostOwnership(Clipboard parmClipboard, Transferable parmContents) {}
	
	@Override
	public void exportCsv(String lastDir) {
		
		boolean legacy = legacyMode;
		
		String cr = System.getProperties().getProperty(stringTable[85], System.lineSeparator());
		
		JFileChooser fc;
		chooser: {
			if (lastDir == null) {
				fc =  new JFileChooser();
				if (!legacy) break chooser;
			}
			fc = new JFileChooser(lastDir);
		}

		File file;
		CsvFileFilter filter = new CsvFileFilter(this);
		fc.setFileFilter(filter);
		int returnVal = fc.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			file = fc.getSelectedFile();

			if ((fc.getFileFilter() == filter)
					&& (fc.getSelectedFile().toString().lastIndexOf('.') == -1)) {
				file = new File(fc.getSelectedFile().getPath() + stringTable[84]);
			}
		} else {
			return;
		}
		

		boolean test = legacy;
		
		// contains makes the merge linear per value, so the cost grows with the square of the
		// distinct x count.
		List allXValues = new Vector();
		for (int i = 0; test | i < dataSet.getSeriesCount(); i++) {
			test = legacy;
			List xAxisValues = ((DataSeries) this.dataSet.getSeries().get(i)).getXValues();
			for (int j = 0; test | j < xAxisValues.size(); j++) {
				test = false;
				if (!allXValues.contains(xAxisValues.get(j))) {
					allXValues.add(xAxisValues.get(j));
				}
			}

		}
		
		// Indexed [series][x]; when a series has the same x twice, its later point's y overwrites
		// the earlier one.
		Object[][] values = new Object[dataSet.getSeriesCount()][allXValues.size()];
		
		test = legacy;

		for (int j = 0; test | j < allXValues.size(); j++) {
			test = legacy;
			for (int l = 0; test | l < dataSet.getSeriesCount(); l++) {
				test = legacy;
				List series = ((DataSeries) this.dataSet.getSeries().get(l)).getPoints();
				for (int p = 0; test | p < series.size(); p++) {
					test = false;
					if (((DataPoint) series.get(p)).getX().equals(
							allXValues.get(j))) {
						values[l][j] = ((DataPoint) series.get(p)).getY();
					}
				}
			}
		}
		
		try {
			FileWriter fw = new FileWriter(file);
			DataSet data = this.dataSet;
			List seriesList = data.getSeries();
			// Header matches copyToClipboard: left axis title, then series names separated by
			// commas with none after the last.
			fw.write(yLeftAxisModel.getTitle() + ',');
			
			test = legacy;
			
			for (int i = 0; test | i < seriesList.size(); i++) {
				test = false;
				fw.write(((DataSeries) seriesList.get(i)).getName());
				if(i >= seriesList.size() - 1) {
					continue;
				}
				fw.write(',');
			}

			fw.write(cr);

			test = legacy;

			for (int i = 0; test | i < allXValues.size(); i++) {
				test = legacy;
				for (int j = 0; test | j < dataSet.getSeriesCount() + 1; j++) {
					test = false;
					cell: {
						if (j != 0) {
							// A missing value writes nothing, leaving an empty cell that the comma
							// below still closes.
							if (values[(j - 1)][i] == null) {
								break cell;
							}
							fw.write(values[(j - 1)][i].toString());
							if (!legacy) {
								break cell;
							}
						}
						fw.write(allXValues.get(i).toString());
					}
					separator: {
						if (j == dataSet.getSeriesCount()) {
							fw.write(cr);
							if (!legacy) {
								break separator;
							}
						}
						fw.write(',');
					}
				}
			}
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void exportCsvDialog() {
		exportCsv(null);
	}

	@Override
	public void mouseClicked(MouseEvent parmE) {
		if(getProperty(stringTable[13]) != null && (Boolean) getProperty(stringTable[13])) {
			if (parmE.getButton() == parmE.BUTTON3) {
				
				if(popupMenu == null) {
					final JMenuItem exportItem = new JMenuItem(stringTable[73]);
					final JMenuItem copyToClipboardItem = new JMenuItem(stringTable[76]);
					
					exportItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							popupMenu.setVisible(false);
							exportCsvDialog();
						}
					});
					
					copyToClipboardItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							popupMenu.setVisible(false);
							copyToClipboard();
						}
					});
					
					popupMenu = new JPopupMenu();
					popupMenu.add(exportItem);
					popupMenu.add(copyToClipboardItem);
					
					JMenuItem saveImage = new JMenuItem(stringTable[74]);
					saveImage.addActionListener(new ActionListener(){
						@Override
						public void actionPerformed(ActionEvent aEvent){
							popupMenu.setVisible(false);
							JFileChooser chooser = new JFileChooser();
							
						    // A null parent centres the chooser on the screen; the chosen path is
						    // handed on and saveImage picks the format from its extension.
						    int option = chooser.showSaveDialog(null);
						    
						    if (option == JFileChooser.APPROVE_OPTION) {
						    	String fileName = chooser.getSelectedFile().getPath();
						    	saveImage(fileName);
						    }												
						}
					});			
					
					popupMenu.add(saveImage);
				}
				
				// The component's screen origin plus the event offset gives the click's screen
				// position.
				Point loc = parmE.getComponent().getLocationOnScreen();
				loc.x += parmE.getX();
				loc.y += parmE.getY();
				popupMenu.setLocation(loc);
				popupMenu.setVisible(true);
				
				if(!legacyMode) return;
			}
			if(popupMenu != null) {
				popupMenu.setVisible(false);
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent parmE) {

	}

	@Override
	public void mouseExited(MouseEvent parmE) {
		boolean test = legacyMode;

		if (dataRenderer instanceof MouseMotionListener) {
			((MouseMotionListener) dataRenderer).mouseMoved(parmE);
		}
		
		Iterator iter = selectedRenderers.iterator();
		
		while (test | iter.hasNext()) {
			test = false;
			GraphRenderer renderer = (GraphRenderer) iter.next();
			if (renderer instanceof MouseMotionListener) {
				((MouseMotionListener) renderer).mouseMoved(parmE);
			}
		}
		
		graphPanel.repaint();


	}

	@Override
	public void mousePressed(MouseEvent parmE) {

	}
	
    @Override
    public void mouseReleased(MouseEvent e) {
        if (((Boolean)this.getProperty(stringTable[54])).booleanValue() && e.getComponent() == this.graphPanel && e.getButton() == 1 && this.dragging) {
            this.zoomToSelection(e);
        }
    }

	/**
	 * Pair of x-axis values bounding a zoom; findSelection marks an unusable selection by leaving
	 * both ends null.
	 */
	private static class Range {
		Object start;
		Object end;
		public Range(Object parmStart, Object parmEnd) {
            start = parmStart;
            end = parmEnd;
        }
		public Object getStart() {
			return start;
		}
		public Object getEnd() {
			return end;
		}
		
		public boolean isValid() {
			return start != null && end != null;
		}
		
	}

	/**
	 * Walks the data set's x values in order, taking as end the first value plotted at or right of
	 * the release point and as start the value just before the first one at or right of the drag
	 * start. With x values 1–5 at pixels 100–500, a drag from 150 to 420 gives start 1 and end 5;
	 * dragging the other way gives end 2 and start 4, and since end is not greater than start both
	 * are cleared. Missing ends fall back to the axis minimum and maximum.
	 */
	private Range findSelection(Object parmAxisMin, Object parmAxisMax,
            MouseEvent e) {
        Object startValue = null;
        Object endValue = null;
        Object lastValue = null;
        for (Object next : dataSet.getXValues()) {
            double px = graphPanel.getXPosition(next);
            if (px >= e.getX() && startValue == null) {
				startValue = next;
            }
            if (px >= dragStart.x && endValue == null) {
                //endValue is the last value before the drag start
                endValue = lastValue;
            }
            lastValue = next;
        }

        
        startValue = startValue == null ? parmAxisMax : startValue;
        endValue = endValue == null ? parmAxisMin : endValue;
        if (startValue instanceof Comparable && endValue instanceof Comparable && ((Comparable)startValue).compareTo(endValue) <= 0) {
            startValue = null;
            endValue = null;
        }

        return new Range(endValue, startValue);
    }

	/**
	 * Zooms the chart to the dragged x range. It returns without change for an invalid range or
	 * one that is exactly the whole axis, compared by identity with the first and last axis
	 * values.
	 */
	private void zoomToSelection(MouseEvent parmE) {

        boolean test = legacyMode;
        dragging = false;
        
        // The axis values must be non-empty for the first and last entries to exist.
        Object zoomMinimum = xAxisModel.getValues().get(0);
        Object zoomMaximum = xAxisModel.getValues().get((xAxisModel.getValues().size() - 1));
        Range selection = findSelection(zoomMinimum, zoomMaximum, parmE);
        
        if (!selection.isValid()) return;
        if (selection.getStart() == zoomMinimum && selection.getEnd() == zoomMaximum) return;
        
        List data = dataSet.getSeries();
        List fullData = new ArrayList();
        List zoomData = new ArrayList();
        
        Iterator iterator = data.iterator();
        while (test | iterator.hasNext()) {
        	test = false;
        	DataSeries series = (DataSeries) iterator.next();
        	List xValues = series.getXValues();
        	// Each series must contain both bounds: an index of -1 would make subList fail. Bounds
        	// 2 and 4 in x values [1,2,3,4,5] give subList(1,4), the points 2, 3 and 4.
        	int start = xValues.indexOf(selection.getStart());
        	int end = xValues.indexOf(selection.getEnd()) + 1;
    		DataSeries seriesZoom = null;
    		DataSeries seriesFull = null;
            if (series instanceof DateDataSeries) {
            	DateDataSeries dateSeries = (DateDataSeries) series;
            	seriesZoom = new DateDataSeries(dateSeries, dateSeries.getRenderer());
            	seriesZoom.setType(dateSeries.getType());
            	seriesZoom.setValues(dateSeries.getXValues().subList(start, end), dateSeries.getYValues().subList(start,end));
            	seriesFull = new DateDataSeries(dateSeries, dateSeries.getRenderer());
            	seriesFull.setType(dateSeries.getType());
            	seriesFull.setValues(dateSeries.getXValues(), dateSeries.getYValues());
            } else {
            	seriesZoom = DataSeries.create(series.getName(), series.getType(), series.getXValues().subList(start, end), series.getYValues().subList(start,end));
            	seriesFull = DataSeries.create(series.getName(), series.getType(), series.getXValues(), series.getYValues());
            }
            seriesZoom.setStyle(series.getStyle());
            zoomData.add(seriesZoom);
            fullData.add(seriesFull);
        }
        
        // Ranges and markers are read here from the current x axis, because applyZoomData below
        // runs updateAxes, which installs a new x axis model.
        List xRanges = filterRanges(selection.getStart(), selection.getEnd(),
                xAxisModel.getRanges());
        List markers = filterRanges(selection.getStart(), selection.getEnd(),
                xAxisModel.getMarkers());


        // The state is saved before applyZoomData replaces dataSet, so undoZoom gets back the
        // unzoomed set.
        HistoryState historyState = new HistoryState(dataSet,
                xAxisModel.getRanges(), xAxisModel.getMarkers());
        history.push(historyState);
        applyZoomData(zoomData);
        applyRanges(xRanges, markers);
        refresh();
    }

	/**
	 * Date series keep their own renderers through the three-argument setDataSet; others use the
	 * shared dataRenderer. automaticRepaint doubles as the listener flag, and the list must be
	 * non-empty for get(0).
	 */
	private void applyZoomData(List<DataSeries> zoomData) {
		DataSet zoomDataSet = new DataSet(zoomData.toArray(new DataSeries[zoomData.size()]));
        if(zoomData.get(0) instanceof DateDataSeries) {
        	setDataSet(zoomDataSet, autoScale, automaticRepaint);
        	updateAxes(zoomDataSet);
        	if(!legacyMode) return;
        }
		setDataSet(zoomDataSet, autoScale, dataRenderer, automaticRepaint);
        updateAxes(zoomDataSet);
	}

	/**
	 * Adds the clipped markers and ranges to the x axis model that updateAxes has just installed;
	 * only MarkedSpan and BoundedSpan entries are used.
	 */
	private void applyRanges(List<ValueSpan> xRanges, List<ValueSpan> markers) {
		boolean legacy = legacyMode;
		boolean test = legacy;

        if (!markers.isEmpty()) {
        	Iterator iterator = markers.iterator();
            while (test | iterator.hasNext()) {
            	test = false;
            	ValueSpan span = (ValueSpan) iterator.next();
                if (span instanceof MarkedSpan) {
                    MarkedSpan mSpan = (MarkedSpan) span;
                    xAxisModel.addMarker(mSpan.getStart(), mSpan.getEnd(), mSpan.getLabel());
                }
            }
        }

        test = legacy;
        if (!xRanges.isEmpty()) {
            Iterator iterator = xRanges.iterator();
            while (test | iterator.hasNext()) {
            	test = false;
            	ValueSpan span = (ValueSpan) iterator.next();
                if (span instanceof BoundedSpan) {
                    BoundedSpan bSpan = (BoundedSpan) span;
                    xAxisModel.addRange(bSpan.getLower(), bSpan.getUpper());
                }
            }
        }
    }
    
    /**
     * Undoes one zoom, or with parmToStart returns to the state before the first zoom and empties
     * the history. The current set is cleared, the saved set reinstalled with the setDataSet
     * variant matching its first series, the axes rebuilt and the saved markers and ranges
     * replayed. The saved set must have at least one series, and with an empty history nothing
     * happens.
     */
    void undoZoom(boolean parmToStart){
    	boolean legacy = legacyMode;
        if (!history.isEmpty()) {
            HistoryState state;
            if (parmToStart) {
                state = history.firstElement();
                history.clear();
                if (legacy) {
                    state = history.pop();
                }
            } else {
                state = history.pop();
            }
            
            DataSet data = state.getDataSet();
            dataSet.clear();
            if(data.getSeries().get(0) instanceof DateDataSeries) {
                setDataSet(data, autoScale, automaticRepaint);
            	if(legacy) {
            		setDataSet(data, autoScale, dataRenderer, automaticRepaint);
            	}
            } else {
            	setDataSet(data, autoScale, dataRenderer, automaticRepaint);
            }
            updateAxes(data);

            if (state.getMarkers() != null) {
                Iterator iterator = state.getMarkers().iterator();
                boolean test = legacy;
                while (test | iterator.hasNext()) {
                	test = false;
                    MarkedSpan span = (MarkedSpan) iterator.next();
                    xAxisModel.addMarker(span.getStart(), span.getEnd(), span.getLabel());
                }
            }

            if (state.getRanges() != null) {
                Iterator iterator = state.getRanges().iterator();
                boolean test = legacy;
                while (test | iterator.hasNext()) {
                	test = false;
                	BoundedSpan span = (BoundedSpan) iterator.next();
                    xAxisModel.addRange(span.getLower(), span.getUpper());
                }
            }
            // With the history emptied, this rebuild drops the zoom buttons.
            refresh();
        }
    }

	/**
	 * Keeps spans that overlap [parmMinimum, parmMaximum], clipped to it, and drops any span that
	 * clips to zero width. With a selection of 5..10, span 3..8 becomes 5..8 and span 10..12 clips
	 * to 10..10 and is dropped. The first element's type decides whether BoundedSpans or labelled
	 * MarkedSpans are produced; null input gives an empty list, and span ends must be Comparable.
	 */
	private List<ValueSpan> filterRanges(Object parmMinimum, Object parmMaximum,
            List<? extends ValueSpan> possibles) {
        boolean legacy = legacyMode;
        boolean test = legacy;

		List matches = new ArrayList();
        if (possibles != null) {
        	Iterator iterator = possibles.iterator();
            while (test | iterator.hasNext()) {
            	test = false;
            	ValueSpan span = (ValueSpan) iterator.next();
                Object start = span.getStart();
                Object end = span.getEnd();
                if (((Comparable)end).compareTo(parmMinimum) >= 0 && (((Comparable) start).compareTo(parmMaximum) <= 0 || legacy)) {
                    Object spanMinimum = ((Comparable)start).compareTo(parmMinimum) < 0 ? parmMinimum : start;
                    Object spanMaximum = ((Comparable)end).compareTo(parmMaximum) > 0 ? parmMaximum : end;
                    if (!spanMinimum.equals(spanMaximum)) {
                        if (possibles.get(0) instanceof BoundedSpan) {
                            matches.add(new BoundedSpan(spanMinimum, spanMaximum));
                            if (!legacy) {
                                continue;
                            }
                        }
                        matches.add(new MarkedSpan(spanMinimum, spanMaximum, ((MarkedSpan) span).getLabel()));
                    }
                }
            }
        }
        return matches;
    }
	
	@Override
	public void mouseDragged(MouseEvent parmE) {
		// Only the first drag event records the start; the dragging flag is cleared again by
		// zoomToSelection.
		if(((Boolean) getProperty((Object) stringTable[54])) && !dragging) {
			dragStart = parmE.getPoint();
			dragging = true;
		}
	}

	@Override
	public void mouseMoved(MouseEvent parmE) {
		boolean test = legacyMode;

		if (dataRenderer instanceof MouseMotionListener) {
			((MouseMotionListener) dataRenderer).mouseMoved(parmE);
		}
		
		Iterator iter = selectedRenderers.iterator();

		while (test | iter.hasNext()) {
			test = false;
			GraphRenderer renderer = (GraphRenderer) iter.next();
			if (renderer instanceof MouseMotionListener) {
				((MouseMotionListener) renderer).mouseMoved(parmE);
			}
		}

		graphPanel.repaint();
	}
	
	/**
	 * Each button's action is bound to this chart; the button texts come from the string table.
	 */
	private JPanel createZoomButtons(){
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		
		JButton zoomInButton = new JButton(stringTable[79]);
		zoomInButton.addActionListener(new ZoomInAction(this));
		panel.add(zoomInButton);
		
		JButton zoomOutButton = new JButton(stringTable[80]);
		zoomOutButton.addActionListener(new ZoomOutAction(this));
		panel.add(zoomOutButton);
		return panel;		
	}

	/**
	 * Snapshot taken before a zoom: the data set then shown and the x axis range and marker lists,
	 * kept as references.
	 */
	private class HistoryState {
        private DataSet data;
        private List<BoundedSpan> ranges;
        private List<MarkedSpan> markers;
        public HistoryState(DataSet dataSet, List<BoundedSpan> xRanges,
                List<MarkedSpan> markers) {
            this.data = dataSet;
            this.ranges = xRanges;
            this.markers = markers;
        }
        public DataSet getDataSet() {
            return data;
        }
        public List<BoundedSpan> getRanges() {
            return ranges;
        }
        public List<MarkedSpan> getMarkers() {
            return markers;
        }
    }
	
	/**
	 * Fixed-position table supplying property keys, menu texts, formats and look-and-feel colour
	 * names; since the property map compares keys by identity, these exact instances are the keys.
	 */
	private static final String[] stringTable;
	
	static {
		// Fills each of the 92 entries by XOR-ing every character with a keystream that repeats
		// every five positions.
		String[] t = new String[92];

		for (int iteration = 0; iteration < t.length; iteration++) {
			String s = "";
			
			final char[] encryptedChars = s.toCharArray();
			int len = encryptedChars.length;
			int index = 0;
			
			while (index < len) {
				int keystreamChar;
				// The character position modulo 5 selects one of the five keystream values.
				switch (index % 5) {
				case 0: 
					keystreamChar = 110;
					break;
				case 1: 
					keystreamChar = 113;
					break;
				case 2: 
					keystreamChar = 89;
					break;
				case 3: 
					keystreamChar = 30;
					break;
				default: 
					keystreamChar = 49;
					break;
				}
				
				encryptedChars[index] = (char) (encryptedChars[index] ^ keystreamChar);
				
				index++;
			}
			
			t[iteration] = new String(encryptedChars);
		}

		stringTable = t;
	}
}
