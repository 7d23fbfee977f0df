/*
 * Byte and line helpers for streams and files. save writes an array to a file, readLine reads one
 * line from a pushback stream, and readStream drains a stream into memory.
 */
package cn.com.dranomex.sva.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Arrays;

public class StreamTool {
    /**
     * 将字节数据保存至指定文件
     */
    public static void save(File file, byte[] data) throws Exception {
        FileOutputStream outputStream = new FileOutputStream(file);
        outputStream.write(data);
        outputStream.close();
    }

    /**
     * Reads bytes one at a time and casts each to a char, with no charset decoding. A line ends at
     * "\n", "\r", "\r\n" or end of stream. It returns null only at end of stream with nothing
     * read, and "" for a blank line.
     */
    public static String readLine(PushbackInputStream is) throws IOException {
        char[] buf = new char[128];
        int room = buf.length;
        int offset = 0;
        int c;
        loop:
        while (true) {
            c = is.read();
            switch (c) {
                case -1:
                    break loop;
                case '\n':
                    break loop;

                case '\r':
                    // After "\r" one byte is peeked and pushed back unless it is "\n" or end of
                    // stream, so the stream needs at least one byte of pushback.
                    int c2 = is.read();

                    if ((c2 != '\n') && (c2 != -1)) is.unread(c2);
                    break loop;

                default:
                    // room counts free slots. When it runs out, the buffer grows to offset+128; at
                    // offset 128 that gives 256 chars and room 127, since the current char takes
                    // one slot.
                    if (--room < 0) {
                        buf = Arrays.copyOf(buf, offset + 128);
                        room = buf.length - offset - 1;
                    }
                    buf[offset++] = (char) c;
                    break;
            }

        }
        if ((c == -1) && (offset == 0)) return null;
        return String.copyValueOf(buf, 0, offset);
    }

    /**
     * 从输入流中获取数据
     */
    public static byte[] readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        inputStream.close();
        return outputStream.toByteArray();
    }
}
