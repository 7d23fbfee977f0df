/*
 * Checks that convertAudioFiles wraps raw PCM in a WAV file that Java Sound reads back as 8 kHz,
 * 16-bit signed mono with the same sample bytes. The 44-byte header plus the unchanged data gives
 * the expected file length.
 */
package cn.com.dranomex.sva.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PcmToWavTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void recognizerPcmBecomesAWavThatReadsBackWithTheSameSamples() throws Exception {
        // 10001 two-byte samples make 20002 bytes, which is not a multiple of a round buffer size,
        // so the tail must still be copied whole.
        byte[] pcm = new byte[10001 * 2];
        for (int i = 0; i < pcm.length; i++) {
            // i * 7 cut to a byte gives a varied pattern, so a shifted or reordered copy would
            // fail the array comparison.
            pcm[i] = (byte) (i * 7);
        }
        File in = tmp.newFile("a.pcm");
        FileOutputStream out = new FileOutputStream(in);
        out.write(pcm);
        out.close();
        File wav = new File(tmp.getRoot(), "a.wav");

        new PcmToWav().convertAudioFiles(in.getPath(), wav.getPath());

        assertEquals(44 + pcm.length, wav.length());
        AudioInputStream stream = AudioSystem.getAudioInputStream(wav);
        AudioFormat format = stream.getFormat();
        assertEquals(AudioFormat.Encoding.PCM_SIGNED, format.getEncoding());
        assertEquals(8000f, format.getSampleRate(), 0f);
        assertEquals(16, format.getSampleSizeInBits());
        assertEquals(1, format.getChannels());
        // The frame count is the data bytes over two bytes per mono frame: 20002 / 2 = 10001.
        assertEquals(10001, stream.getFrameLength());
        ByteArrayOutputStream samples = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = stream.read(buf)) != -1) {
            samples.write(buf, 0, n);
        }
        stream.close();
        assertArrayEquals(pcm, samples.toByteArray());
    }
}
