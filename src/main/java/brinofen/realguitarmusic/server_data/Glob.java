package brinofen.realguitarmusic.server_data;

import brinofen.realguitarmusic.BuildConfig;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Values and helpers shared by the recorder and the apps feed.
 */
public class Glob {

    /**
     * Sent to the apps feed as app_id.
     */
    public static String appID = BuildConfig.APPLICATION_ID;

    /**
     * The first count samples as little-endian 16-bit bytes, two per sample.
     */
    public static byte[] shortToByte(short[] data, int count) {
        // count must not exceed data.length. For example, count 3 gives 6 bytes.
        byte[] bytes = new byte[count * 2];
        for (int i = 0; i < count; i++) {
            bytes[i * 2] = (byte) (data[i] & 0xff);
            // The shift keeps the sign and the mask drops it. For example, -2 (0xFFFE) gives FE
            // then FF.
            bytes[i * 2 + 1] = (byte) ((data[i] >> 8) & 0xff);
        }
        return bytes;
    }

    /**
     * Writes wavPath as a mono PCM WAV file: a 44-byte header with the real sizes, then the raw
     * file's samples, copied bufferSize bytes at a time.
     */
    public static void copyWAVFile(String rawPath, String wavPath, int sampleRate, byte bitsPerSample, int bufferSize) throws IOException {
        FileInputStream in = new FileInputStream(rawPath);
        OutputStream out = new FileOutputStream(wavPath);
        try {
            // The size is taken before copying, so the raw file must not grow while this runs.
            long dataSize = in.getChannel().size();
            // Mono, so one sample is one block. For example, 16 bits gives 2, and at 44100 Hz the
            // byte rate is 88200.
            int blockAlign = bitsPerSample / 8;
            out.write(new byte[]{'R', 'I', 'F', 'F'});
            // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the
            // data.
            writeInt(out, (int) (36 + dataSize));
            out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
            // Length of the PCM fmt chunk that follows.
            writeInt(out, 16);
            writeShort(out, 1); // PCM
            writeShort(out, 1); // mono
            writeInt(out, sampleRate);
            writeInt(out, sampleRate * blockAlign);
            writeShort(out, blockAlign);
            writeShort(out, bitsPerSample);
            out.write(new byte[]{'d', 'a', 't', 'a'});
            writeInt(out, (int) dataSize);
            byte[] buffer = new byte[bufferSize];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private static void writeInt(OutputStream out, int value) throws IOException {
        writeShort(out, value & 0xffff);
        // >>> keeps the high half unsigned; writeShort masks it anyway.
        writeShort(out, value >>> 16);
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }
}
