/*
 * Reads two fixtures through SoundFile.create, checks the parsed format, per-frame gains, seekable
 * byte offsets and the progress listener, then writes segments back out and rereads them. The
 * listener passed to create receives progress fractions, and its boolean answer decides whether
 * reading goes on. Bad input is split: an unknown extension gives null, while unreadable content
 * or a missing file throws IOException.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** tone.mp3: lame, 1 s mono MPEG 1 32 kHz 32 kbps after a 50-byte ID3v2 tag whose PRIV data holds a false frame header; tone.wav: 5000 samples at 8 kHz, louder from sample 2500, a LIST chunk before data. */
public class SoundFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static String fixture(String name) {
        // Resolves a classpath resource under /soundfile to an absolute file path, since create
        // takes a path.
        return new File(SoundFileTest.class.getResource("/soundfile/" + name).getPath()).getAbsolutePath();
    }

    static SoundFile read(String path) throws IOException {
        // The listener always answers true, so the whole file is read.
        return SoundFile.create(path, f -> true);
    }

    @Test
    public void mp3FramesOffsetsAndProgress() throws IOException {
        List<Double> fractions = new ArrayList<>();
        SoundFile s = SoundFile.create(fixture("tone.mp3"), f -> fractions.add(f));
        assertEquals("MP3", s.getFileType());
        assertEquals(29, s.getNumFrames());
        assertEquals(32000, s.getSampleRate());
        assertEquals(32, s.getBitrate());
        assertEquals(1152, s.getSamplesPerFrame());
        assertEquals(1.0, fractions.get(fractions.size() - 1), 1e-9);
        // The tag is skipped: frame 0 starts right after it, each frame is 144 bytes.
        assertEquals(50, s.getSeekableFrameOffset(0));
        // An MPEG 1 Layer III frame holds 144 × bitrate / sample rate bytes, and 144 × 32000 /
        // 32000 = 144.
        assertEquals(50 + 144, s.getSeekableFrameOffset(1));
        // Index 29, one past the last frame, gives that frame's end, 50 + 29 × 144 = 4226; any
        // index beyond it or below 0 gives -1.
        assertEquals(4226, s.getSeekableFrameOffset(29));
        assertEquals(-1, s.getSeekableFrameOffset(30));
        assertEquals(-1, s.getSeekableFrameOffset(-1));
        // The larger global_gain of frame 0's two granules (148, 180).
        assertEquals(180, s.getFrameGains()[0]);
        // A listener returning false stops the read after the first frame.
        assertEquals(1, SoundFile.create(fixture("tone.mp3"), f -> false).getNumFrames());
    }

    @Test
    public void lameHeaderFrameIsNoAudio() throws IOException {
        byte[] tone = Files.readAllBytes(new File(fixture("tone.mp3")).toPath());
        // The header frame LAME writes first: a frame header, empty side info (17 bytes), "Info".
        byte[] info = new byte[144];
        // The copied 4 bytes are frame 0's header, so the inserted frame has the same 144-byte
        // size.
        System.arraycopy(tone, 50, info, 0, 4);
        System.arraycopy("Info".getBytes("US-ASCII"), 0, info, 4 + 17, 4);
        File lame = tmp.newFile("lame.mp3");
        try (FileOutputStream out = new FileOutputStream(lame)) {
            out.write(tone, 0, 50);
            out.write(info);
            out.write(tone, 50, tone.length - 50);
        }
        SoundFile s = read(lame.getPath());
        // The reader skips the Info frame: audio starts after it at 194, and the gains match the
        // plain file.
        assertEquals(50 + 144, s.getSeekableFrameOffset(0));
        assertArrayEquals(read(fixture("tone.mp3")).getFrameGains(), s.getFrameGains());
    }

    @Test
    public void wavFramesGainsAndNoSlices() throws IOException {
        SoundFile s = read(fixture("tone.wav"));
        assertEquals("WAV", s.getFileType());
        assertEquals(8000, s.getSampleRate());
        // 128 kbps at 8000 Hz means 16 bits per sample on one channel.
        assertEquals(128, s.getBitrate());
        assertEquals(1024, s.getSamplesPerFrame());
        // 5000 samples in frames of 1024 give 4 full frames and one partial frame, 5 in all.
        assertEquals(5, s.getNumFrames());
        int[] g = s.getFrameGains();
        // Frames 0 and 1 cover samples 0 to 2047, all before the loud part at 2500, so their gains
        // match; frame 3 covers 3072 to 4095, all loud.
        assertTrue(g[0] == g[1] && g[0] > 0 && g[3] > 4 * g[0]);
        // WAV files have no seekable frame offsets.
        assertEquals(-1, s.getSeekableFrameOffset(0));
    }

    @Test
    public void unsupportedTypeIsNullAndBadFilesThrow() throws IOException {
        assertNull(read(tmp.newFile("notes.txt").getPath()));
        assertNull(read(tmp.newFile("noextension").getPath()));
        File bad = tmp.newFile("bad.mp3");
        Files.write(bad.toPath(), "this is no mpeg audio at all".getBytes("US-ASCII"));
        // The uppercase extension is still taken as WAV, since this file must throw rather than
        // come back null.
        File badWav = tmp.newFile("bad.WAV");
        Files.copy(bad.toPath(), badWav.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        for (String path : new String[] {bad.getPath(), badWav.getPath(), tmp.getRoot() + "/missing.mp3"}) {
            try {
                read(path);
                fail(path);
            } catch (IOException expected) {
            }
        }
    }

    @Test
    public void writersReadBackBothTypes() throws IOException {
        for (String name : new String[] {"tone.mp3", "tone.wav"}) {
            SoundFile s = read(fixture(name));
            int n = s.getNumFrames();
            int[] g = s.getFrameGains();
            File out = new File(tmp.getRoot(), "out" + name);
            // Writes three frames starting at frame 2, that is frames 2, 3 and 4.
            s.writeSegment(out, 2, 3);
            assertArrayEquals(name, Arrays.copyOfRange(g, 2, 5), read(out.getPath()).getFrameGains());
            // Mode 1: 0..start and end..total; a range past the end is cut at the last frame.
            s.writeSegmentsForward(out, 0, 2, 3, n + 5);
            SoundFile back = read(out.getPath());
            // 2 frames before frame 3, plus n - 3 from frame 3 on; output frame 2 is input frame
            // 3.
            assertEquals(name, 2 + n - 3, back.getNumFrames());
            assertEquals(g[3], back.getFrameGains()[2]);
            // Mode 2: 0..end and start..total, the selection twice.
            s.writeSegmentsSplit(out, 0, 4, 2, n - 2);
            back = read(out.getPath());
            // Frames 0 to 3, then 2 to the end for n - 2 more; output frame 4 is input frame 2.
            assertEquals(name, 4 + n - 2, back.getNumFrames());
            assertEquals(s.getSampleRate(), back.getSampleRate());
            assertEquals(g[2], back.getFrameGains()[4]);
        }
    }
}
