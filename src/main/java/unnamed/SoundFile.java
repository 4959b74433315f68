package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

/**
 * An MP3 (MPEG 1, 2 or 2.5 Layer III) or 16-bit PCM WAV file read as frames: each frame's byte
 * offset and length in the file and a gain (0..255) for the waveform. MP3 frames are the file's
 * own frames (1152 or 576 samples); WAV frames are 1024 samples each (the last may be shorter).
 * The writers copy whole frames into a new file of the same type.
 */
public class SoundFile {
    /** Told the fraction of the file read so far; returning false stops reading there. */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    static final int[] MP3_RATES = {44100, 48000, 32000};
    static final int[] KBPS_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    static final int[] KBPS_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    /** Samples (per channel) in one WAV frame. */
    static final int WAV_FRAME = 1024;

    public File file;
    public String fileType;
    public int sampleRate;
    public int channels;
    public int samplesPerFrame;
    public int bitrate;
    public int numFrames;
    public int[] offsets = new int[256];
    public int[] lengths = new int[256];
    public int[] gains = new int[256];

    /**
     * Reads an .mp3 or .wav file; returns null for any other extension. Throws IOException for a
     * file that can't be read or holds no MP3 frames / no 16-bit PCM WAV data.
     */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        String name = path.toLowerCase(Locale.US);
        SoundFile s = new SoundFile();
        s.file = new File(path);
        if (name.endsWith(".mp3")) {
            s.readMp3(listener);
        } else if (name.endsWith(".wav")) {
            s.readWav(listener);
        } else {
            return null;
        }
        s.offsets = Arrays.copyOf(s.offsets, s.numFrames);
        s.lengths = Arrays.copyOf(s.lengths, s.numFrames);
        s.gains = Arrays.copyOf(s.gains, s.numFrames);
        return s;
    }

    public String getFileType() { return fileType; }
    public int getSampleRate() { return sampleRate; }
    /** Average bitrate in kbps. */
    public int getBitrate() { return bitrate; }
    public int getNumFrames() { return numFrames; }
    public int getSamplesPerFrame() { return samplesPerFrame; }
    public int[] getFrameGains() { return gains; }

    /**
     * The byte offset at which the frame starts (for numFrames: where the last frame ends), or -1
     * for a frame out of range and for WAV, whose headerless slice can't be played alone.
     */
    public int getSeekableFrameOffset(int frame) {
        if (!"MP3".equals(fileType) || frame < 0 || frame > numFrames) {
            return -1;
        }
        return frame < numFrames ? offsets[frame] : offsets[frame - 1] + lengths[frame - 1];
    }

    void add(int offset, int length, int gain) {
        if (numFrames == offsets.length) {
            offsets = Arrays.copyOf(offsets, numFrames * 2);
            lengths = Arrays.copyOf(lengths, numFrames * 2);
            gains = Arrays.copyOf(gains, numFrames * 2);
        }
        offsets[numFrames] = offset;
        lengths[numFrames] = length;
        gains[numFrames++] = gain;
    }

    void readMp3(ProgressListener listener) throws IOException {
        fileType = "MP3";
        long size = file.length(), pos = 0, kbpsSum = 0;
        byte[] fr = new byte[2900];
        try (FileInputStream fis = new FileInputStream(file)) {
            // An ID3v2 tag: "ID3", version, flags (0x10: footer), syncsafe size.
            if (read(fis, fr, 10) == 10 && fr[0] == 'I' && fr[1] == 'D' && fr[2] == '3') {
                pos = 10 + ((fr[5] & 0x10) != 0 ? 10 : 0) + ((fr[6] & 127) << 21
                        | (fr[7] & 127) << 14 | (fr[8] & 127) << 7 | (fr[9] & 127));
            }
            fis.getChannel().position(pos);
            InputStream in = new BufferedInputStream(fis);
            // h holds the last four bytes; a byte that starts no frame is skipped.
            int h = 0, have = 0, b, len;
            while ((b = in.read()) >= 0) {
                h = h << 8 | b;
                pos++;
                if (++have < 4 || (len = frameLength(h)) == 0) {
                    continue;
                }
                if (read(in, fr, len - 4) < len - 4) {
                    break;
                }
                if (numFrames == 0 && isInfoFrame(h, fr)) {
                    // The encoder's header frame holds the file's frame count and size, no sound.
                    pos += len - 4;
                    have = 0;
                    continue;
                }
                if (numFrames == 0) {
                    int ver = h >> 19 & 3;
                    sampleRate = MP3_RATES[h >> 10 & 3] / (ver == 3 ? 1 : ver == 2 ? 2 : 4);
                    samplesPerFrame = ver == 3 ? 1152 : 576;
                    channels = (h >> 6 & 3) == 3 ? 1 : 2;
                }
                add((int) pos - 4, len, mp3Gain(h, fr));
                kbpsSum += kbps(h);
                pos += len - 4;
                have = 0;
                if (!listener.reportProgress((double) pos / size)) {
                    break;
                }
            }
        }
        if (numFrames == 0) {
            throw new IOException("No MP3 frames in " + file);
        }
        bitrate = (int) (kbpsSum / numFrames);
    }

    static int kbps(int h) {
        return ((h >> 19 & 3) == 3 ? KBPS_V1 : KBPS_V2)[h >> 12 & 15];
    }

    /** The length of the Layer III frame whose header is h, or 0 if h is no such header. */
    static int frameLength(int h) {
        int ver = h >> 19 & 3, br = h >> 12 & 15, sr = h >> 10 & 3;
        if ((h >>> 21) != 0x7FF || ver == 1 || (h >> 17 & 3) != 1 || br == 0 || br == 15 || sr == 3) {
            return 0;
        }
        int rate = MP3_RATES[sr] / (ver == 3 ? 1 : ver == 2 ? 2 : 4);
        return (ver == 3 ? 144000 : 72000) * kbps(h) / rate + (h >> 9 & 1);
    }

    /** Whether the frame starts with "Xing" or "Info" past its side info, as a LAME header frame does. */
    static boolean isInfoFrame(int h, byte[] fr) {
        boolean v1 = (h >> 19 & 3) == 3, mono = (h >> 6 & 3) == 3;
        int p = ((h >> 16 & 1) == 0 ? 2 : 0) + (v1 ? (mono ? 17 : 32) : (mono ? 9 : 17));
        String tag = new String(fr, p, 4, StandardCharsets.US_ASCII);
        return tag.equals("Xing") || tag.equals("Info");
    }

    /** The largest global_gain of the frame's granules and channels, from its side info. */
    static int mp3Gain(int h, byte[] fr) {
        boolean v1 = (h >> 19 & 3) == 3, mono = (h >> 6 & 3) == 3;
        int nch = mono ? 1 : 2;
        // Past the CRC, main_data_begin, private_bits and (MPEG 1) scfsi.
        int bit = ((h >> 16 & 1) == 0 ? 16 : 0) + (v1 ? 9 + (mono ? 5 : 3) + 4 * nch : 8 + nch);
        int max = 0;
        for (int i = 0; i < (v1 ? 2 : 1) * nch; i++) {
            int p = bit + i * (v1 ? 59 : 63) + 21, g = 0;
            for (int k = p; k < p + 8; k++) {
                g = g << 1 | (fr[k >> 3] >> (7 - (k & 7)) & 1);
            }
            max = Math.max(max, g);
        }
        return max;
    }

    void readWav(ProgressListener listener) throws IOException {
        fileType = "WAV";
        long size = file.length();
        samplesPerFrame = WAV_FRAME;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            byte[] b = new byte[16];
            in.readFully(b, 0, 12);
            if (!new String(b, 0, 4, "US-ASCII").equals("RIFF")
                    || !new String(b, 8, 4, "US-ASCII").equals("WAVE")) {
                throw new IOException("Not a RIFF WAVE file: " + file);
            }
            long pos = 12, len;
            int block = 0;
            while (true) {
                in.readFully(b, 0, 8);
                pos += 8;
                String id = new String(b, 0, 4, "US-ASCII");
                len = le(b, 4, 4) & 0xFFFFFFFFL;
                if (id.equals("data")) {
                    break;
                }
                long skip = len + (len & 1);
                if (id.equals("fmt ") && len >= 16) {
                    in.readFully(b, 0, 16);
                    skip -= 16;
                    if (le(b, 0, 2) != 1 || le(b, 14, 2) != 16) {
                        throw new IOException("Not 16-bit PCM: " + file);
                    }
                    channels = le(b, 2, 2);
                    sampleRate = le(b, 4, 4);
                    block = 2 * channels;
                }
                in.skipBytes((int) skip);
                pos += len + (len & 1);
            }
            if (block == 0) {
                throw new IOException("No fmt chunk before the data: " + file);
            }
            bitrate = sampleRate * block * 8 / 1000;
            long end = pos + Math.min(len, size - pos);
            byte[] fr = new byte[WAV_FRAME * block];
            for (long off = pos; end - off >= block; off += fr.length) {
                int n = (int) Math.min(fr.length, end - off);
                n -= n % block;
                in.readFully(fr, 0, n);
                long sum = 0;
                for (int i = 0; i < n; i += 2) {
                    int v = (short) (fr[i] & 255 | fr[i + 1] << 8);
                    sum += v * v;
                }
                add((int) off, n, (int) Math.sqrt(sum / (n / 2)) >> 7);
                if (!listener.reportProgress((double) (off + n) / size)) {
                    break;
                }
            }
        }
    }

    static int le(byte[] b, int at, int n) {
        int v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = v << 8 | (b[at + i] & 255);
        }
        return v;
    }

    static int read(InputStream in, byte[] b, int n) throws IOException {
        int got = 0, k;
        while (got < n && (k = in.read(b, got, n - got)) > 0) {
            got += k;
        }
        return got;
    }

    /** Writes frames start..start+numFrames-1 to out. */
    public void writeSegment(File out, int startFrame, int numFrames) throws IOException {
        write(out, startFrame, numFrames, 0, 0);
    }

    /** Writes frames s1..s1+n1-1 and then s2..s2+n2-1 to out (editMode 1: what lies outside the selection). */
    public void writeSegmentsForward(File out, int s1, int n1, int s2, int n2) throws IOException {
        write(out, s1, n1, s2, n2);
    }

    /** As writeSegmentsForward (editMode 2: 0..end, then start..total). */
    public void writeSegmentsSplit(File out, int s1, int n1, int s2, int n2) throws IOException {
        write(out, s1, n1, s2, n2);
    }

    /** Copies the frames of both ranges (those that exist), after a RIFF header for WAV. */
    void write(File out, int s1, int n1, int s2, int n2) throws IOException {
        int[] r = {s1, s1 + n1, s2, s2 + n2};
        int data = 0, max = 0;
        for (int k = 0; k < 4; k += 2) {
            for (int i = Math.max(r[k], 0); i < Math.min(r[k + 1], numFrames); i++) {
                data += lengths[i];
                max = Math.max(max, lengths[i]);
            }
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r");
             OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
            if ("WAV".equals(fileType)) {
                int block = 2 * channels;
                ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                h.put("RIFF".getBytes("US-ASCII")).putInt(36 + data).put("WAVEfmt ".getBytes("US-ASCII"))
                        .putInt(16).putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                        .putInt(sampleRate * block).putShort((short) block).putShort((short) 16)
                        .put("data".getBytes("US-ASCII")).putInt(data);
                os.write(h.array());
            }
            byte[] buf = new byte[max];
            for (int k = 0; k < 4; k += 2) {
                for (int i = Math.max(r[k], 0); i < Math.min(r[k + 1], numFrames); i++) {
                    in.seek(offsets[i]);
                    in.readFully(buf, 0, lengths[i]);
                    os.write(buf, 0, lengths[i]);
                }
            }
        }
    }
}
