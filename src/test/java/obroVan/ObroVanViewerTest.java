/*
 * Each test starts the viewer through its main method on the event thread, finds the new frame,
 * the transport panel and the plot by walking the component tree, and disposes the frame
 * afterwards. Controls are worked with doClick and setSelectedItem inside invokeAndWait, so every
 * action has finished on the Swing thread before the assertions read the transport's bytes or the
 * plot's view. Playback is checked through the bytes that land in target/speaker.raw, polled by
 * waitFor for up to about a minute. The helpers find, all, button and click share one lookup, by
 * tool tip or by button text.
 */
package obroVan;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import plotPanel.PlotPanel;
import quareDor.QuareDorPanel;

/**
 * Drives the applet's controls as a user does, in the viewer that stands in for its host. Sound
 * goes through the stand-in of stubs/asound.conf (set for the tests in pom.xml).
 */
class ObroVanViewerTest {

    /**
     * File that played audio is written to under the sound setup named in the class comment; each
     * playback check deletes it first, so its length counts only that playback's bytes.
     */
    private static final Path speaker = Path.of("target/speaker.raw");

    private Frame frame;
    private QuareDorPanel transport;
    private PlotPanel plot;

    @BeforeEach
    void startViewer() throws Exception {
        SwingUtilities.invokeAndWait(() -> ObroVanViewer.main(new String[0]));
        // main returns no handle to its frame, so the last displayable frame in the returned array
        // is taken; frames disposed by earlier tests are not displayable and drop out.
        frame = Arrays.stream(Frame.getFrames()).filter(Frame::isDisplayable).reduce((a, b) -> b).get();
        // A null text makes find return the first component of that type.
        transport = find(frame, QuareDorPanel.class, null);
        plot = find(frame, PlotPanel.class, null);
    }

    @AfterEach
    void closeViewer() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    @Test
    void viewerStartsTheAppletWithSample1Loaded() throws Exception {
        List<String> titles = new ArrayList<>();
        for (JComponent c : all(frame, JComponent.class)) {
            if (c.getBorder() instanceof TitledBorder) {
                titles.add(((TitledBorder) c.getBorder()).getTitle());
            }
        }
        // containsAll lets other titled panels exist besides these three.
        assertTrue(titles.containsAll(List.of("Transport", "Basic DSP Operations", "Waveform")));
        assertEquals("Sample1.wav", find(transport, JComboBox.class, null).getSelectedItem());
        // The transport's data matches the audio bytes an AudioInputStream yields for the file,
        // without the wav header.
        assertArrayEquals(pcm("Sample1.wav"), transport.getAudioData());
    }

    @Test
    void loadPlotsTheTransportsAudio() throws Exception {
        int samples = load();
        // The x view runs from 0 to the sample count, which is half the byte count for 16-bit
        // mono.
        assertArrayEquals(new double[] {0, samples}, plot.plotter.getXView());
    }

    @Test
    void controlsBeforeLoadLeaveTheAudioUntilLoad() throws Exception {
        // Choosing a rate before Load leaves the transport's bytes as loaded, and the later Load
        // still plots every sample.
        select("Select sampling frequency", 4000f);
        assertArrayEquals(pcm("Sample1.wav"), transport.getAudioData());
        assertArrayEquals(new double[] {0, load()}, plot.plotter.getXView());
    }

    @Test
    void lowerSamplingFrequencyHalvesTheSamplesAndKeeps8000Hz() throws Exception {
        // With N samples (2N bytes) at the start, 8000 Hz keeps N/2 samples, which is N bytes;
        // choosing 4000 Hz still leaves N bytes at 8000 Hz, the same length as 8000 Hz gives.
        int samples = load();
        select("Select sampling frequency", 8000f);
        assertEquals(8000f, transport.getAudioFormat().getSampleRate());
        assertEquals(samples, transport.getAudioData().length);
        assertArrayEquals(new double[] {0, samples / 2}, plot.plotter.getXView());
        select("Select sampling frequency", 4000f);
        assertEquals(8000f, transport.getAudioFormat().getSampleRate());
        assertEquals(samples, transport.getAudioData().length);
    }

    @Test
    void antiAliasingChangesTheDownsampledAudio() throws Exception {
        load();
        select("Select sampling frequency", 4000f);
        byte[] aliased = transport.getAudioData();
        // The click alone, with no Load, is enough to change the transport's bytes.
        SwingUtilities.invokeAndWait(() -> find(frame, JCheckBox.class, "Anti-Aliasing").doClick());
        assertFalse(Arrays.equals(aliased, transport.getAudioData()));
    }

    @Test
    void fewerBitsLeaveThatManyLevels() throws Exception {
        load();
        // levels counts distinct 16-bit values: 8 bits leave at most 256, and 1 bit leaves exactly
        // two.
        assertTrue(levels() > 256);
        select("Select quantization level in bits/sample", 8);
        assertTrue(levels() <= 256);
        select("Select quantization level in bits/sample", 1);
        assertEquals(2, levels());
    }

    @Test
    void playWritesTheAudioAndRecordingBecomesThePlaySource() throws Exception {
        // The loaded bytes must reach the speaker file unchanged.
        play(transport.getAudioData());
        click("Rec");
        // The stand-in fills the 60 s buffer at once: the infile's bytes, then silence
        waitFor(() -> transport.getAudioData().length == 60 * 16000 * 2 && button("Rec").isEnabled());
        click("Stop");
        byte[] recording = transport.getAudioData();
        // The infile is compared as raw file bytes, header included, against the start of the
        // recording; the silence after it is not checked.
        byte[] infile = Files.readAllBytes(Path.of("src/main/resources/quareDor/audio/Sample2.wav"));
        assertArrayEquals(infile, Arrays.copyOf(recording, infile.length));
        play(recording);
    }

    @Test
    void playWritesWholeFramesOnly() throws Exception {
        // A 16-bit stereo frame is 4 bytes, so of the 6 bytes only the first 4, one whole frame,
        // are expected at the speaker.
        transport.setAudioFormat(new AudioFormat(16000f, 16, 2, true, false));
        transport.setAudioData(new byte[] {1, 2, 3, 4, 5, 6});
        play(new byte[] {1, 2, 3, 4});
    }

    @Test
    void aLineThatCannotBeHadLeavesTheTransportReady() throws Exception {
        // No line here takes float samples, so neither Play nor Rec can have one
        transport.setAudioFormat(new AudioFormat(AudioFormat.Encoding.PCM_FLOAT, 16000f, 32, 1, 4, 16000f, false));
        for (String text : new String[] {"Play", "Rec"}) {
            click(text);
            // The pause gives the click time to take effect, so waitFor does not pass on the
            // controls' state from before it.
            Thread.sleep(500);
            waitFor(() -> button("Rec").isEnabled() && !button("Stop").isEnabled());
        }
    }

    @Test
    void choosingAnotherSampleStopsThePlayback() throws Exception {
        // Deleting the file keeps its length at 0 until this playback writes.
        Files.deleteIfExists(speaker);
        // Ten minutes of silence, which the stand-in takes far longer than this test to play
        transport.setAudioData(new byte[600 * 16000 * 2]);
        click("Play");
        waitFor(() -> speaker.toFile().length() > 0);
        SwingUtilities.invokeAndWait(() -> find(transport, JComboBox.class, null).setSelectedItem("Sample2.wav"));
        Thread.sleep(500);
        // Two equal lengths 500 ms apart show writing has stopped, and a length below the full
        // size shows it stopped early.
        long played = speaker.toFile().length();
        Thread.sleep(500);
        assertEquals(played, speaker.toFile().length());
        assertTrue(played < 600 * 16000 * 2);
    }

    @Test
    void audioSourceLoadsSample2AndRecordDisablesPlay() throws Exception {
        JComboBox<?> source = find(transport, JComboBox.class, null);
        SwingUtilities.invokeAndWait(() -> source.setSelectedItem("Sample2.wav"));
        assertArrayEquals(pcm("Sample2.wav"), transport.getAudioData());
        SwingUtilities.invokeAndWait(() -> source.setSelectedItem("Record"));
        assertFalse(button("Play").isEnabled());
    }

    private int load() throws Exception {
        SwingUtilities.invokeAndWait(() -> find(frame, JButton.class, "Load").doClick());
        // Returns the sample count, two bytes per sample.
        return transport.getAudioData().length / 2;
    }

    private void select(String toolTip, Object item) throws Exception {
        SwingUtilities.invokeAndWait(() -> find(frame, JComboBox.class, toolTip).setSelectedItem(item));
    }

    private long levels() {
        // Decodes the transport's bytes as signed little-endian 16-bit samples before counting
        // distinct values.
        return Arrays.stream(new SignalProc().toInt(transport.getAudioData())).distinct().count();
    }

    private void play(byte[] expected) throws Exception {
        Files.deleteIfExists(speaker);
        click("Play");
        // Waiting for Play to be enabled again, as well as for the length, means the playback has
        // finished before the bytes are read.
        waitFor(() -> speaker.toFile().length() == expected.length && button("Play").isEnabled());
        assertArrayEquals(expected, Files.readAllBytes(speaker));
    }

    private JButton button(String text) {
        return find(transport, JButton.class, text);
    }

    private void click(String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> button(text).doClick());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 600 polls 100 ms apart, about 60 s; the last check asserts, so a timeout fails the
        // test.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static byte[] pcm(String fileName) throws Exception {
        return AudioSystem.getAudioInputStream(QuareDorPanel.class.getResource("audio/" + fileName)).readAllBytes();
    }

    /** The first component of that type whose text or tool tip is the given one (any, for null). */
    private static <T extends Component> T find(Container root, Class<T> type, String text) {
        // Components are visited depth first, so the first match in tree order wins.
        for (T c : all(root, type)) {
            if (text == null || text.equals(((JComponent) c).getToolTipText())
                    || c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return c;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + text);
    }

    /**
     * Collects matches depth first, each container before its children.
     */
    private static <T> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

}
