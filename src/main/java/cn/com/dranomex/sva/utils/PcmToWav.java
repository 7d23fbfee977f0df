/*
 * Wraps a raw PCM file in a WAV header. A first pass over the input only counts bytes, the header
 * is filled from that count, and a second pass copies the samples after the header.
 */
package cn.com.dranomex.sva.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class PcmToWav {
 
	public void convertAudioFiles(String vaf,String waf) throws Exception {
		

		FileInputStream fis = new FileInputStream(vaf);
		FileOutputStream fos = new FileOutputStream(waf);
		
		byte[] buf = new byte[1024 * 4];
		int size = fis.read(buf);
		int PCMSize = 0;
		while (size != -1) {
			PCMSize += size;
			size = fis.read(buf);
		}
		fis.close();
 
		WaveHeader header = new WaveHeader();
		// length of recording file
		header.fileLength = PCMSize + (44 - 8);  
		header.FmtHdrLeth = 16;
		header.BitsPerSample = 16; // per simple 16bit
		header.Channels = 1;
		header.FormatTag = 0x0001; // pcm
		header.SamplesPerSec = 8000; // sample 
		// Mono 16-bit at 8000 Hz gives a block align of 1 * 16 / 8 = 2 bytes and 16 000 bytes per
		// second.
		header.BlockAlign = (short) (header.Channels * header.BitsPerSample / 8);
		header.AvgBytesPerSec = header.BlockAlign * header.SamplesPerSec;
		header.DataHdrLeth = PCMSize;
 
		byte[] h = header.getHeader();
 
		fos.write(h, 0, h.length); 
 
 
		fis = new FileInputStream(vaf);
 
		size = fis.read(buf);
		while (size != -1) {
			fos.write(buf, 0, size);
			size = fis.read(buf);
		}
 
		fis.close();
		fos.close();
		System.out.println("Convert OK!");
	}
}
