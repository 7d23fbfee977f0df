/*
 * Public fields hold the header values, and getHeader writes them in a fixed order into a fresh
 * array. Every count must be set before that call.
 */
package cn.com.dranomex.sva.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The 44-byte header of a PCM WAV file (RIFF, "fmt " and "data" chunks), numbers little-endian.
 * PcmToWav fills the fields and writes getHeader before the samples.
 */
public class WaveHeader {
    public final char fileID[] = {'R', 'I', 'F', 'F'};
    /** Bytes after this field: the data size plus 36. */
    public int fileLength;
    public char wavTag[] = {'W', 'A', 'V', 'E'};
    public char FmtHdrID[] = {'f', 'm', 't', ' '};
    /**
     * The WAV format expects 16 here and FormatTag 1 for PCM. For 8000 Hz mono 16-bit, BlockAlign
     * is 2 and AvgBytesPerSec is 16000.
     */
    public int FmtHdrLeth;
    public short FormatTag;
    public short Channels;
    public int SamplesPerSec;
    public int AvgBytesPerSec;
    public short BlockAlign;
    public short BitsPerSample;
    public char DataHdrID[] = {'d', 'a', 't', 'a'};
    /** Bytes of sample data. */
    public int DataHdrLeth;

    public byte[] getHeader() throws IOException {
        // The write order is the byte layout: RIFF at 0, fileLength 4, WAVE 8, fmt 12, its length
        // 16, format 20, channels 22, rate 24, byte rate 28, block align 32, bits 34, data 36, its
        // length 40; 44 bytes in all.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        writeChar(bos, fileID);
        writeInt(bos, fileLength);
        writeChar(bos, wavTag);
        writeChar(bos, FmtHdrID);
        writeInt(bos, FmtHdrLeth);
        writeShort(bos, FormatTag);
        writeShort(bos, Channels);
        writeInt(bos, SamplesPerSec);
        writeInt(bos, AvgBytesPerSec);
        writeShort(bos, BlockAlign);
        writeShort(bos, BitsPerSample);
        writeChar(bos, DataHdrID);
        writeInt(bos, DataHdrLeth);
        bos.flush();
        byte[] r = bos.toByteArray();
        bos.close();
        return r;
    }

    private void writeShort(ByteArrayOutputStream bos, int s) {
        // Low byte first: 8000, which is 0x1F40, is written as 0x40 and then 0x1F.
        bos.write(s & 0xFF);
        bos.write((s >> 8) & 0xFF);
    }

    private void writeInt(ByteArrayOutputStream bos, int n) {
        for (int i = 0; i < 4; i++) {
            bos.write((n >> (8 * i)) & 0xFF);
        }
    }

    private void writeChar(ByteArrayOutputStream bos, char[] id) {
        for (char c : id) {
            // write(int) keeps only the low 8 bits, which is the whole char for these ASCII tags.
            bos.write(c);
        }
    }
}
