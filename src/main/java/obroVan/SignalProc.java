package obroVan;

/**
 * This is the signal processing class for the "DSP Basics" applet. The samples are 16-bit
 * signed little-endian mono PCM, held as one int per sample. See the "modifySignal()" method in
 * the "ObroVanPanel" class to see how this is used.
 */
public class SignalProc {

    /**
     * Half the length of the anti-aliasing filter, which has 2 * halfTaps + 1 taps.
     */
    private static final int halfTaps = 50;

    /**
     * Turns 16-bit little-endian samples into one int each.
     */
    public int[] toInt(byte[] data) {
        // An odd trailing byte is dropped, since data.length / 2 rounds down.
        int[] samples = new int[data.length / 2];
        for (int i = 0; i < samples.length; i++) {
            // The high byte keeps its sign, the low byte is taken unsigned
            samples[i] = (data[2 * i + 1] << 8) | (data[2 * i] & 0xff);
        }
        return samples;
    }

    /**
     * Turns each int back into a 16-bit little-endian sample.
     */
    public byte[] toByte(int[] data) {
        byte[] bytes = new byte[2 * data.length];
        for (int i = 0; i < data.length; i++) {
            // Only the low 16 bits survive the two casts, so a value outside -32768..32767 wraps
            // around.
            bytes[2 * i] = (byte) data[i];
            bytes[2 * i + 1] = (byte) (data[i] >> 8);
        }
        return bytes;
    }

    /**
     * Keeps every (fromFs/toFs)-th sample, low-pass filtered at toFs/2 first when antiAliasing
     * is set, so a tone above the new Nyquist frequency is removed instead of folding down.
     */
    public int[] downsample(int[] data, float fromFs, float toFs, boolean antiAliasing) {
        if (antiAliasing) {
            // The cutoff is a fraction of the old rate: 16000 down to 4000 gives 4000 / 2 / 16000
            // = 0.125.
            data = lowPass(data, toFs / 2 / fromFs);
        }
        // The length scales by toFs / fromFs: 8 samples taken from 16000 to 4000 Hz leave 2.
        int[] samples = new int[(int) (data.length * (double) toFs / fromFs)];
        for (int i = 0; i < samples.length; i++) {
            // The index truncates, so from 16000 to 4000 Hz samples 0, 4, 8 and so on are kept.
            samples[i] = data[(int) (i * (double) fromFs / toFs)];
        }
        return samples;
    }

    /**
     * Windowed-sinc (Hamming) FIR low-pass filter, centred so the output lines up with the
     * input. The cutoff is a fraction of the sampling frequency.
     */
    private int[] lowPass(int[] data, double cutoff) {
        double[] taps = new double[2 * halfTaps + 1];
        double sum = 0;
        for (int k = 0; k < taps.length; k++) {
            int n = k - halfTaps;
            // At n == 0 the sinc's limit 2 * cutoff is used, avoiding a division by zero.
            double sinc = (n == 0) ? 2 * cutoff : Math.sin(2 * Math.PI * cutoff * n) / (Math.PI * n);
            // The Hamming window peaks at k = halfTaps, the same centre as the sinc.
            taps[k] = sinc * (0.54 - 0.46 * Math.cos(2 * Math.PI * k / (taps.length - 1)));
            sum += taps[k];
        }
        int[] filtered = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            double acc = 0;
            for (int k = 0; k < taps.length; k++) {
                int j = i + k - halfTaps;
                // Taps reaching past either end are skipped. The sum still counts them, so the
                // gain drops within halfTaps samples of the edges.
                if (j >= 0 && j < data.length) {
                    acc += taps[k] * data[j];
                }
            }
            // Dividing by the sum of the taps keeps the gain at 0 Hz at one
            filtered[i] = (int) Math.round(acc / sum);
        }
        return filtered;
    }

    /**
     * Keeps 2^toBits levels, the top toBits bits of each fromBits sample. The values stay on the
     * fromBits scale.
     */
    public int[] quantize(int[] data, int fromBits, int toBits) {
        // With fromBits 16 and toBits 8, shift is 8 and 32767 becomes 32512.
        int shift = fromBits - toBits;
        int[] samples = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            // >> keeps the sign, so negative samples round down: -1 at shift 8 becomes -256.
            samples[i] = (data[i] >> shift) << shift;
        }
        return samples;
    }

    /**
     * Brings the samples from fromFs up to toFs, linearly interpolated.
     */
    public int[] upSample(int[] data, int fromFs, int toFs) {
        // The long product keeps data.length * toFs from overflowing int.
        int[] samples = new int[(int) ((long) data.length * toFs / fromFs)];
        for (int i = 0; i < samples.length; i++) {
            double position = (double) i * fromFs / toFs;
            int before = (int) position;
            // Past the last input sample, that sample is repeated: {0, 100, 200} from 4000 to 8000
            // Hz ends in 200, 200.
            int after = Math.min(before + 1, data.length - 1);
            samples[i] = (int) Math.round(data[before] + (position - before) * (data[after] - data[before]));
        }
        return samples;
    }

    /**
     * Scales the samples so the largest magnitude is 32767, the 16-bit full scale.
     */
    public int[] normalize(int[] data) {
        double[] scaled = normalize(intToDouble(data), 32767.0);
        int[] samples = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            // {-100, 50, 0} scales by 327.67 to -32767, 16383.5 and 0; Math.round takes the half
            // up to 16384.
            samples[i] = (int) Math.round(scaled[i]);
        }
        return samples;
    }

    /**
     * Turns the samples into doubles for the plot.
     */
    public double[] intToDouble(int[] data) {
        double[] samples = new double[data.length];
        for (int i = 0; i < data.length; i++) {
            samples[i] = data[i];
        }
        return samples;
    }

    /**
     * Scales the samples so the largest magnitude is peak. A silent signal stays silent.
     */
    public double[] normalize(double[] data, double peak) {
        double max = 0;
        for (double sample : data) {
            max = Math.max(max, Math.abs(sample));
        }
        // A zero maximum would divide by zero, so a silent signal gets scale 0.
        double scale = (max == 0) ? 0 : peak / max;
        double[] samples = new double[data.length];
        for (int i = 0; i < data.length; i++) {
            samples[i] = data[i] * scale;
        }
        return samples;
    }

}
