package obroVan;

import quareDor.QuareDorPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.sound.sampled.AudioFormat;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import plotPanel.PlotPanel;

/**
 * This is the main panel class for the "DSP Basics" applet. See the "init()"
 * method in the "ObroVanApplet" class to see how this is used.
 * 
 */
public class ObroVanPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    // Declare the controls needed
    private QuareDorPanel jPanelTransport = null;

    private JPanel jPanelSignal = null;

    private JPanel jPanelDSPOps = null;

    private JPanel jPanelSample = null;

    private JPanel jPanelQuantize = null;

    private JPanel jPanelPlayMod = null;

    private JComboBox jComboBoxSamplingFreq = null;

    private JComboBox jComboBoxBits = null;

    private JButton jButtonPlayMod = null;

    private JButton jButtonLoad = null;

    private PlotPanel plotSignal = null;

    private JCheckBox jChkBoxNoAliasing = null;

    // Declare other frequently used variables. Set them up to be used globally
    // (hence, declared outside methods)
    private float[] sampFreqs = {16000f, 8000f, 4000f, 2000f, 1000f };

    /**
     * This must track the rate the plot is currently scaled for. It starts at 16000 to match the
     * default combo item at index 0.
     */
    private float oldSamplingFreq = 16000f;

    /**
     * The bit depths in this list line up with the default at index 0, which is 16.
     */
    private int[] quantLevels = {16, 8, 4, 2, 1 };

    private byte[] audioDataOrig = null;
    private byte[] audioDataMod = null;

    private int[] intAudioDataOrig = null;
    private int[] intAudioDataMod = null;

    private AudioFormat audioFormatOrig;
    private AudioFormat audioFormatMod;

    private SignalProc sigProc = new SignalProc();

    /**
     * This is the default constructor
     */
    public ObroVanPanel() {
        super();
        initialize();
    }

    /**
     * This method initializes this Panel
     */
    private void initialize() {
        // Size the panel so it will fit the container
        this.setSize(500, 440);

        // Set the layout for the panel, then add the subpanels to actually have
        // the look-and-feel
        this.setLayout(new BorderLayout());
        this.add(getJPanelTransport(), java.awt.BorderLayout.NORTH);
        this.add(getJPanelDSPOps(), java.awt.BorderLayout.CENTER);
        this.add(getJPanelSignal(), java.awt.BorderLayout.SOUTH);

    }

    /**
     * This method initializes jPanelTransport
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelTransport() {
        if (jPanelTransport == null) {
            jPanelTransport = new QuareDorPanel();
            // Size the box
            jPanelTransport.setPreferredSize(new Dimension(600, 52));
        }

        return jPanelTransport;
    }

    /**
     * This method initializes jPanelSignal
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelSignal() {
        if (jPanelSignal == null) {
            jPanelSignal = new JPanel();
            // Set layout of the box and other properties
            jPanelSignal.setLayout(new FlowLayout());
            // This uses the width at construction time, which may still be 0 because the panel is
            // not yet laid out.
            jPanelSignal.setPreferredSize(new Dimension(this.getWidth(), 300));
            jPanelSignal.setMinimumSize(new Dimension(0, 300));
            jPanelSignal.setBorder(BorderFactory.createTitledBorder(null,
                    "Waveform", TitledBorder.CENTER,
                    TitledBorder.DEFAULT_POSITION, null, null));

            // Now add a plot within
            getNewPlot();
        }

        return jPanelSignal;
    }

    /**
     * Initialize the plot panel and add everything to the main panel.
     */
    private void getNewPlot() {
        if (plotSignal != null) {
            // The old plot is removed before a new one is added, so the signal panel never holds
            // two plots.
            jPanelSignal.remove(plotSignal);
        }
        plotSignal = new PlotPanel();
        plotSignal.setSize(jPanelSignal.getWidth() - 20, jPanelSignal
                .getHeight()
                - 40);
        plotSignal.setPreferredSize(new Dimension(480, 270));
        jPanelSignal.add(plotSignal);
    }

    /**
     * This method initializes jPanelDSPOps
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelDSPOps() {
        if (jPanelDSPOps == null) {
            jPanelDSPOps = new JPanel();
            // Set layout of the box and other properties
            jPanelDSPOps.setLayout(new BorderLayout());
            jPanelDSPOps.setBorder(BorderFactory.createTitledBorder(null,
                    "Basic DSP Operations",
                    TitledBorder.CENTER,
                    TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog",
                            java.awt.Font.BOLD, 12), new java.awt.Color(51, 51,
                            51)));

            // Now add three panels within
            jPanelDSPOps.add(getJPanelSample(), java.awt.BorderLayout.WEST);
            jPanelDSPOps.add(getJPanelQuantize(), java.awt.BorderLayout.CENTER);
            jPanelDSPOps.add(getJPanelPlayMod(), java.awt.BorderLayout.EAST);
        }

        return jPanelDSPOps;

    }

    /**
     * This method initializes jPanelSample
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelSample() {
        if (jPanelSample == null) {

            // Define a small GridBagLayout so we position the items within
            // nicely
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.weightx = 0.7;
            gridBagConstraints1.gridx = 0;
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.fill = GridBagConstraints.VERTICAL;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.weightx = 0.3;
            gridBagConstraints2.gridx = 1;

            // Create and setup the panel to do this
            jPanelSample = new JPanel();
            jPanelSample.setLayout(new GridBagLayout());
            jPanelSample.setPreferredSize(new Dimension(240, 0));
            jPanelSample.setBorder(BorderFactory.createTitledBorder(BorderFactory
                    .createEmptyBorder(0, 0, 0, 0), "Sampling Freq",
                    TitledBorder.CENTER,
                    TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog",
                            java.awt.Font.BOLD, 12), new java.awt.Color(51, 51,
                            51)));
            jPanelSample.add(getJComboBoxSamplingFreq(), gridBagConstraints1);
            // Toggling anti-aliasing re-runs the whole chain on the original data, and the time
            // scale is unchanged.
            jChkBoxNoAliasing = new JCheckBox();
            jChkBoxNoAliasing.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    modifySignal();

                    refreshPlot(1.0);
                }
            });
            jChkBoxNoAliasing.setText("Anti-Aliasing");
            jPanelSample.add(jChkBoxNoAliasing, gridBagConstraints2);

        }

        return jPanelSample;

    }

    /**
     * This method initializes jPanelQuantize
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelQuantize() {
        if (jPanelQuantize == null) {

            // Define a small GridBagLayout so we position the item within
            // nicely
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.fill = GridBagConstraints.VERTICAL;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.gridx = 0;

            // Create and setup the panel to do this
            jPanelQuantize = new JPanel();
            jPanelQuantize.setLayout(new GridBagLayout());
            jPanelQuantize.setPreferredSize(new Dimension(160, 0));
            jPanelQuantize.setBorder(BorderFactory.createTitledBorder(BorderFactory
                    .createEmptyBorder(0, 0, 0, 0), "Bits/Sample",
                    TitledBorder.CENTER,
                    TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog",
                            java.awt.Font.BOLD, 12), new java.awt.Color(51, 51,
                            51)));
            jPanelQuantize.add(getJComboBoxBits(), gridBagConstraints);

        }

        return jPanelQuantize;

    }

    /**
     * This method initializes jPanelPlayMod
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelPlayMod() {
        if (jPanelPlayMod == null) {

            // Define a small GridBagLayout so we position the item within
            // nicely
            GridBagConstraints gridBagLoad = new GridBagConstraints();
            gridBagLoad.gridx = 0;
            gridBagLoad.gridy = 3;
            GridBagConstraints gridBagPlay = new GridBagConstraints();
            gridBagPlay.gridx = 0;
            gridBagPlay.gridy = 0;
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.fill = GridBagConstraints.VERTICAL;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.gridx = 0;

            // Create and setup the panel to do this
            jPanelPlayMod = new JPanel();
            jPanelPlayMod.setLayout(new GridBagLayout());
            jPanelPlayMod.setPreferredSize(new Dimension(120, 0));
            jPanelPlayMod.setBorder(BorderFactory.createTitledBorder(BorderFactory
                    .createEmptyBorder(0, 0, 0, 0), "Load Signal",
                    TitledBorder.CENTER,
                    TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog",
                            java.awt.Font.BOLD, 12), new java.awt.Color(51, 51,
                            51)));
            jPanelPlayMod.add(getJButtonPlayMod(), gridBagPlay);
            jPanelPlayMod.add(getJButtonLoad(), gridBagLoad);

        }

        return jPanelPlayMod;

    }

    /**
     * This method initializes jComboBoxSamplingFreq
     * 
     * @return javax.swing.JComboBox
     */
    private JComboBox getJComboBoxSamplingFreq() {
        if (jComboBoxSamplingFreq == null) {
            jComboBoxSamplingFreq = new JComboBox();
            jComboBoxSamplingFreq.setPreferredSize(new Dimension(132, 24));
            jComboBoxSamplingFreq.setToolTipText("Select sampling frequency");

            // Add items to the combobox
            for (float i : this.sampFreqs) {
                jComboBoxSamplingFreq.addItem(i);
            }

            // Set up the default
            jComboBoxSamplingFreq.setSelectedIndex(0);

            // Add an action listener
            jComboBoxSamplingFreq
                    .addActionListener(new java.awt.event.ActionListener() {

                        public void actionPerformed(java.awt.event.ActionEvent e) {
                            System.out.println("actionPerformed()");
                            // The items are Float values, so toString followed by Float.valueOf
                            // turns one back into a number.
                            float newFs = Float.valueOf(jComboBoxSamplingFreq
                                    .getSelectedItem().toString());

                            modifySignal();

                            // Refresh the plot
                            newFs = Math.max(newFs, 8000f);
                            refreshPlot(newFs / oldSamplingFreq);
                            // The stored rate is the clamped value, so the next ratio is taken
                            // against the rate actually plotted.
                            oldSamplingFreq = newFs;

                        }
                    });

        }

        return jComboBoxSamplingFreq;

    }

    /**
     * This method initializes jComboBoxBits
     * 
     * @return javax.swing.JComboBox
     */
    private JComboBox getJComboBoxBits() {
        if (jComboBoxBits == null) {
            jComboBoxBits = new JComboBox();
            jComboBoxBits.setPreferredSize(new Dimension(132, 24));
            jComboBoxBits
                    .setToolTipText("Select quantization level in bits/sample");

            // Add items to the combobox
            for (int i : this.quantLevels) {
                jComboBoxBits.addItem(i);
            }

            // Set up the default
            jComboBoxBits.setSelectedIndex(0);

            // Add an action listener
            jComboBoxBits.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    System.out.println("no bits changed");

                    modifySignal();

                    // Refresh the plot
                    refreshPlot(1.0);

                }
            });

        }
        return jComboBoxBits;
    }

    /**
     * This method initializes jButtonPlayMod
     * 
     * @return javax.swing.JButton
     */
    private JButton getJButtonPlayMod() {
        if (jButtonPlayMod == null) {
            jButtonPlayMod = new JButton();
            jButtonPlayMod.setText("Play");
            jButtonPlayMod.setEnabled(false);
            // This button is hidden and disabled, so its listener only prints.
            jButtonPlayMod.setVisible(false);
            jButtonPlayMod.setPreferredSize(new java.awt.Dimension(70, 24));
            jButtonPlayMod.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    System.out.println("Play Action Performed()");
                    float Fs = Float.valueOf(jComboBoxSamplingFreq
                            .getSelectedItem().toString());
                    System.out.println(Fs);
                }
            });
        }
        return jButtonPlayMod;
    }

    /**
     * This method initializes jButtonLoad
     * 
     * @return javax.swing.JButton
     */
    private JButton getJButtonLoad() {
        if (jButtonLoad == null) {
            jButtonLoad = new JButton();
            jButtonLoad.setPreferredSize(new java.awt.Dimension(70, 24));
            jButtonLoad
                    .setToolTipText("Click here to load the speech signal for processing");
            jButtonLoad.setText("Load");
            jButtonLoad.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    System.out.println("actionPerformed()");

                    // Fish out the original signal information
                    audioDataOrig = jPanelTransport.getAudioData().clone();
                    audioFormatOrig = jPanelTransport.getAudioFormat();
                    System.out.println(audioDataOrig.length);
                    System.out.println(audioFormatOrig.getSampleSizeInBits() / 8);

                    System.out.println("ANd Blah");

                    // Copy it to modified
                    audioDataMod = audioDataOrig.clone();
                    audioFormatMod = audioFormatOrig;

                    // Now go copy it (rather stupidly as we are all bytes) to
                    // the int arrays
                    intAudioDataOrig = sigProc.toInt(audioDataOrig);
                    // The modified copy starts out equal to the original, so plotting before any
                    // change shows the raw signal.
                    intAudioDataMod = intAudioDataOrig.clone();

                    // Selecting the file's own rate and bit depth fires both combo listeners, so
                    // modifySignal runs against the freshly loaded data. This only matches an item
                    // if the values equal an entry in the lists.
                    jComboBoxSamplingFreq.setSelectedItem(audioFormatOrig.getSampleRate());
                    jComboBoxBits.setSelectedItem(audioFormatOrig.getSampleSizeInBits());

                    // Update the plot
                    updatePlot();

                }
            });
        }

        return jButtonLoad;

    }

    private void modifySignal() {
        // Initialize and copy into the current
        System.out.println(jComboBoxSamplingFreq.getSelectedItem().toString());
        float toFs = Float.valueOf(jComboBoxSamplingFreq.getSelectedItem().toString());
        // Nothing is modified until the Load button has taken the transport's audio
        if (audioFormatOrig == null) {
            return;
        }
        float fromFs = audioFormatOrig.getSampleRate();
        int toBits = Integer.valueOf(jComboBoxBits.getSelectedItem().toString());
        int fromBits = audioFormatOrig.getSampleSizeInBits();

        // The output format never goes below 8000 Hz, because rates under 8 kHz are upsampled back
        // to 8 kHz further down. It keeps the original bit depth because quantizing only reduces
        // the values' resolution, not the sample width.
        audioFormatMod = new AudioFormat(Math.max(toFs, 8000f), fromBits, 1, true, false);

        // Check sampling rate
        if (fromFs == toFs) {
            // Copy over
            intAudioDataMod = this.intAudioDataOrig;
        } else {
            System.out.println("Downsampling");
            intAudioDataMod = this.sigProc.downsample(this.intAudioDataOrig, fromFs,
                    toFs, this.jChkBoxNoAliasing.isSelected());
        }

        // Check quantization level
        if (fromBits != toBits) {
            System.out.println("Quantizing");
            intAudioDataMod = this.sigProc.quantize(intAudioDataMod, fromBits,
                    toBits);
        }
        
        // Upsample rates below 8 kHz back to 8 kHz
        if (toFs < 8000f) {
            intAudioDataMod = this.sigProc.upSample(intAudioDataMod, (int)toFs, 8000);
            toFs = 8000f;
        }

        // Normalize
        // This should be considered a wrapper for audioDataMod, because
        // there is a whole lot of logic which happens to create it
        this.audioDataMod = this.sigProc.toByte(sigProc
                .normalize(intAudioDataMod));
        jPanelTransport.setAudioFormat(audioFormatMod);
        jPanelTransport.setAudioData(audioDataMod);
    }

    private void refreshPlot(double scale) {
        // Nothing is plotted until the Load button has taken the transport's audio
        if (audioFormatOrig == null) {
            return;
        }

        // Define some limits
        double[] xView = plotSignal.plotter.getXView();
        System.out.println(xView[0]);
        System.out.println(xView[1]);
        plotSignal.plotter.getYView();

        // Reset the plotted signal
        updatePlot();
        // The previous x-range is rescaled after updatePlot resets the limits. This keeps the same
        // time span in view when the sample count changes.
        plotSignal.plotter.setXView(scale * xView[0], scale * xView[1]);
        plotSignal.plotter.updateView();
    }

    private void updatePlot() {
        plotSignal.plotter.clear();
        // Samples are normalized to a peak of 1.0 so the y range stays the same across bit depths.
        plotSignal.plotter.plot(this.sigProc.normalize(this.sigProc
                .intToDouble(intAudioDataMod), 1.0));
        // The x axis runs in sample indices from 0 up to the current length, not in seconds.
        plotSignal.plotter.xLim(0.0, intAudioDataMod.length);
        plotSignal.plotter.updateView();

    }

}
