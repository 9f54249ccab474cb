/*
 * The SignalProc conversions are checked on small hand-made inputs: the byte layout, the lengths
 * resampling gives, anti-aliasing on pure tones, quantization levels and normalization.
 */
package obroVan;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SignalProcTest {

    private final SignalProc sigProc = new SignalProc();

    @Test
    void samplesAreSignedLittleEndian() {
        // 0x34, 0x12 gives 0x1234; 0xff, 0xff gives -1; 0x00, 0x80 gives -32768, the sign coming
        // from the high byte.
        byte[] bytes = {0x34, 0x12, (byte) 0xff, (byte) 0xff, 0x00, (byte) 0x80};
        int[] samples = sigProc.toInt(bytes);
        assertArrayEquals(new int[] {0x1234, -1, -32768}, samples);
        assertArrayEquals(bytes, sigProc.toByte(samples));
    }

    @Test
    void resamplingChangesTheLengthByTheRateRatio() {
        // A ratio of 4 gives 8 * 4000 / 16000 = 2 samples, taken from indices 0 and 4.
        assertArrayEquals(new int[] {1, 5}, sigProc.downsample(new int[] {1, 2, 3, 4, 5, 6, 7, 8}, 16000f, 4000f, false));
        assertEquals(500, sigProc.downsample(new int[1000], 16000f, 8000f, true).length);
        // 3 * 8000 / 4000 = 6 outputs at positions 0, 0.5, 1, 1.5, 2 and 2.5; at 2.5 the next
        // index is clamped to 2, so 200 appears twice.
        assertArrayEquals(new int[] {0, 50, 100, 150, 200, 200}, sigProc.upSample(new int[] {0, 100, 200}, 4000, 8000));
    }

    @Test
    void antiAliasingRemovesAToneAboveTheNewNyquistFrequency() {
        // 3000 Hz at 16000 Hz folds down to 1000 Hz at 4000 Hz; 500 Hz is below 2000 Hz and passes
        assertTrue(peakAfterDownsampling(3000, false) > 9000);
        assertTrue(peakAfterDownsampling(3000, true) < 500);
        assertTrue(peakAfterDownsampling(500, true) > 9000);
    }

    private int peakAfterDownsampling(double frequency, boolean antiAliasing) {
        int[] tone = new int[4000];
        for (int i = 0; i < tone.length; i++) {
            // A tone of amplitude 10000 sampled at 16000 Hz, 4000 samples long.
            tone[i] = (int) Math.round(10000 * Math.sin(2 * Math.PI * frequency * i / 16000));
        }
        int[] samples = sigProc.downsample(tone, 16000f, 4000f, antiAliasing);
        // The filter's edges are left out
        return Arrays.stream(samples, 50, samples.length - 50).map(Math::abs).max().getAsInt();
    }

    @Test
    void quantizeKeepsTwoToTheBitsLevelsOnTheOriginalScale() {
        int[] ramp = new int[65536];
        // Every 16-bit value appears once, from -32768 to 32767.
        Arrays.setAll(ramp, i -> i - 32768);
        int[] eightBits = sigProc.quantize(ramp, 16, 8);
        assertEquals(256, Arrays.stream(eightBits).distinct().count());
        // The top level is 127 shifted left by 8, which is 32512.
        assertEquals(32512, Arrays.stream(eightBits).max().getAsInt());
        // With a shift of 15, negatives become -32768 and all other values 0.
        assertArrayEquals(new int[] {-32768, 0}, Arrays.stream(sigProc.quantize(ramp, 16, 1)).distinct().toArray());
    }

    @Test
    void normalizeScalesThePeakAndLeavesSilenceAlone() {
        // The peak 100 gives a scale of 327.67, so 50 becomes 16383.5, rounded to 16384.
        assertArrayEquals(new int[] {-32767, 16384, 0}, sigProc.normalize(new int[] {-100, 50, 0}));
        assertArrayEquals(new int[3], sigProc.normalize(new int[3]));
        assertArrayEquals(new double[] {0.5, -1.0}, sigProc.normalize(sigProc.intToDouble(new int[] {2, -4}), 1.0));
    }

}
