/*
 * Implements the voice effects in plain Java on sample arrays. readWav parses a 16-bit PCM .wav
 * into per-channel floats, process runs each channel through effect and packs the result back into
 * interleaved 16-bit bytes, and play or save sends those bytes to an AudioTrack or to a new .wav
 * file. The public methods only choose fixed parameters from the effect table or pass the custom
 * ones through. The only shared state is the playing flag, which play sets on entry and audioPause
 * clears from another thread.
 */
package com.tallavel.voicechanger;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Voice effects done on the 16-bit PCM samples of a .wav file. `type` is the index of the effect
 * in MainRecordFragment's list, 14 being the custom entry. Playing blocks the calling thread until
 * the sound ends or audioPause is called. The seconds argument of the write methods is not used:
 * the length comes from the file.
 */
public class FMODUtils {
    private static final int CUSTOM = 14;
    private static final int WINDOW = 1024; // 变调/变速时每一段的长度
    /**
     * Half-window steps give 50% overlap, where the Hann windows below sum to exactly 1, so
     * stretch keeps the loudness.
     */
    private static final int HOP = WINDOW / 2;
    /**
     * stretch may move each piece up to this many samples either way to match the previous one.
     */
    private static final int SEEK = 256;
    private static final float[] HANN = new float[WINDOW];
    /**
     * Volatile because the UI thread writes it while the playing thread reads it between chunks.
     */
    private static volatile boolean playing;

    static {
        for (int i = 0; i < WINDOW; i++) {
            // Periodic Hann window, divided by WINDOW rather than WINDOW minus 1, which is what
            // makes copies overlapped by HOP add up to a flat gain.
            HANN[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / WINDOW));
        }
    }

    public static void changeVoiceWithFile(String path, int type) {
        play(path, type, 1, 1, 0);
    }

    public static void playSoundWithParameter(String path, float speed, float pitch, float tremolo) {
        play(path, CUSTOM, speed, pitch, tremolo);
    }

    public static void audioWriteToFile(String in, int type, String out, int seconds) {
        save(in, out, type, 1, 1, 0);
    }

    public static void audioCusWriteToFile(String in, String out, int seconds, float speed, float pitch, float tremolo) {
        save(in, out, CUSTOM, speed, pitch, tremolo);
    }

    public static void audioPause() {
        playing = false;
    }

    private static float[] effect(float[] x, int rate, int type, float speed, float pitch, float tremolo) {
        switch (type) {
            // change takes speed, then pitch; here 1.5 raises the pitch while keeping the length.
            case 1: return change(x, 1f, 1.5f);                              // 萝莉：升调
            case 2: return change(x, 1f, 0.7f);                              // 大叔：降调
            case 3: return reverb(change(x, 1f, 0.75f), rate, 0.7f);         // 惊悚：降调加混响
            case 4: return change(x, 1.4f, 1.3f);                            // 搞怪：加快
            // Delays are turned from time into samples with the sample rate: at 44100 Hz, rate / 4
            // is 11025 samples, a quarter second.
            case 5: return echo(x, rate / 4, 0.5f);                          // 空灵
            case 6: return echo(x, rate / 2, 0.5f);                          // 山谷
            case 7: return reverb(x, rate, 0.8f);                            // 大厅
            case 8: return echo(x, rate * 80 / 1000, 0.3f);                  // 教室
            case 9: return reverb(x, rate, 0.5f);                            // 现场
            case 10: return change(x, 1.25f, 1.9f);                          // 小黄人
            // A speed below 1 lengthens: 0.6 makes the sound about 1.67 times as long at the same
            // pitch.
            case 11: return change(x, 0.6f, 1f);                             // 慢吞吞
            case 12: return chorus(x, rate);                                 // 合唱
            case 13: return clip(x, 8f, 0.5f);                               // 破音
            case CUSTOM: return tremolo(change(x, speed, pitch), rate, tremolo);
            default: return x;
        }
    }

    // speed changes the length (2 = half as long), pitch the frequency (2 = an octave up)
    private static float[] change(float[] x, float speed, float pitch) {
        float[] y = pitch == 1 ? x : resample(x, pitch);
        // Example: 10000 samples at pitch 1.5 resample to 6666, then stretch to 10000 / speed, so
        // speed 1 keeps the original length.
        return stretch(y, (int) (x.length / speed));
    }

    // Reads the samples faster or slower: pitch and length change together
    private static float[] resample(float[] x, float rate) {
        float[] y = new float[(int) (x.length / rate)];
        for (int i = 0; i < y.length; i++) {
            // i * rate stays below x.length because y.length is x.length / rate rounded down, so j
            // is always a valid index.
            double pos = i * (double) rate;
            int j = (int) pos;
            // Past the last sample the interpolation runs toward silence.
            float next = j + 1 < x.length ? x[j + 1] : 0;
            y[i] = (float) (x[j] + (next - x[j]) * (pos - j));
        }
        return y;
    }

    // Overlap-add to a new length keeping the pitch. Each piece is taken near its nominal place
    // where it best matches the continuation of the previous piece.
    private static float[] stretch(float[] x, int length) {
        // Inputs shorter than one window are only cut or padded with zeros, so their length
        // changes without any overlap-add.
        if (length == x.length || x.length < WINDOW) {
            return Arrays.copyOf(x, length);
        }
        // One extra window of room lets the last piece, which starts below length, be added with
        // no bounds check before the final trim.
        float[] y = new float[length + WINDOW];
        // Input samples advanced per output sample; 2000 input samples stretched to 1000 give a
        // step of 2.
        double step = (double) x.length / length;
        int last = x.length - WINDOW;
        int prev = 0;
        for (int out = 0; out < length; out += HOP) {
            // Clamped to last so a whole window can always be read.
            int pos = Math.min((int) (out * step), last);
            if (out > 0) {
                // prev + HOP is where the previous piece's input would continue; starting the new
                // piece where the signal best matches that keeps the waveforms in phase.
                pos = seek(x, prev + HOP, pos, last);
            }
            for (int j = 0; j < WINDOW; j++) {
                y[out + j] += x[pos + j] * HANN[j];
            }
            prev = pos;
        }
        return Arrays.copyOf(y, length);
    }

    private static int seek(float[] x, int natural, int pos, int last) {
        int best = pos;
        double max = -Double.MAX_VALUE;
        // Only every second offset and every second sample are tried, halving the work; the search
        // stays between 0 and last.
        for (int d = Math.max(0, pos - SEEK); d <= Math.min(last, pos + SEEK); d += 2) {
            double sum = 0;
            for (int j = 0; j < HOP; j += 2) {
                // Cross-correlation over the first half-window; the largest sum wins, and since
                // max starts at the lowest double, the first offset is always taken as a
                // candidate.
                sum += x[natural + j] * x[d + j];
            }
            if (sum > max) {
                max = sum;
                best = d;
            }
        }
        return best;
    }

    private static float[] echo(float[] x, int delay, float decay) {
        float[] y = x.clone();
        for (int i = delay; i < y.length; i++) {
            // Reads from y, which already holds earlier echoes, so the repeats go on: with decay
            // 0.5 an impulse returns at 0.5, 0.25, 0.125 of its level, one delay apart.
            y[i] += decay * y[i - delay];
        }
        return y;
    }

    // Four short echoes at once blur into a reverb tail
    private static float[] reverb(float[] x, int rate, float decay) {
        float[] y = x.clone();
        for (int ms : new int[]{29, 37, 41, 44}) {
            // Only each comb's added part, comb minus dry, is mixed in, at 0.2, on top of the dry
            // signal.
            float[] comb = echo(x, rate * ms / 1000, decay);
            for (int i = 0; i < y.length; i++) {
                y[i] += (comb[i] - x[i]) * 0.2f;
            }
        }
        return y;
    }

    // Two copies with slowly wandering delays of about 20 and 30 ms
    private static float[] chorus(float[] x, int rate) {
        float[] y = new float[x.length];
        for (int i = 0; i < x.length; i++) {
            double t = (double) i / rate;
            // d1 wanders between 16 and 24 ms and d2 between 25 and 35 ms; the mix can reach 1.3
            // times the input, which process clamps.
            int d1 = (int) (rate * (0.020 + 0.004 * Math.sin(2 * Math.PI * 0.8 * t)));
            int d2 = (int) (rate * (0.030 + 0.005 * Math.sin(2 * Math.PI * 0.5 * t)));
            y[i] = 0.6f * x[i] + 0.35f * (i >= d1 ? x[i - d1] : 0) + 0.35f * (i >= d2 ? x[i - d2] : 0);
        }
        return y;
    }

    private static float[] clip(float[] x, float gain, float level) {
        float[] y = new float[x.length];
        for (int i = 0; i < x.length; i++) {
            // Gain 8 then a limit of 0.5: a sample of 0.1 becomes 0.5, so almost every sample is
            // flattened.
            y[i] = Math.max(-level, Math.min(level, x[i] * gain));
        }
        return y;
    }

    // Volume wobbling 6 times a second; depth 0 leaves the samples as they are
    private static float[] tremolo(float[] x, int rate, float depth) {
        float[] y = new float[x.length];
        for (int i = 0; i < x.length; i++) {
            double wave = 0.5 - 0.5 * Math.cos(2 * Math.PI * 6 * i / rate);
            // wave runs from 0 to 1, so the gain swings between 1 and 1 minus depth; depth 1
            // silences the peak of each cycle.
            y[i] = (float) (x[i] * (1 - depth * wave));
        }
        return y;
    }

    private static void play(String path, int type, float speed, float pitch, float tremolo) {
        // Set before decoding so an audioPause that arrives while the effect is being computed
        // still stops the loop before the first write.
        playing = true;
        try {
            Wav wav = readWav(path);
            byte[] pcm = process(wav, type, speed, pitch, tremolo);
            // Any channel count other than 2 is played as mono.
            int channelConfig = wav.channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
            int bufferSize = AudioTrack.getMinBufferSize(wav.rate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, wav.rate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            track.play();
            // 8192 times the channel count in bytes is 4096 frames per write, so a stop takes
            // effect within one chunk.
            int chunk = 8192 * wav.channels;
            // In stream mode write blocks until the track accepts the data, so this loop runs at
            // playback speed and holds the worker thread until it ends.
            for (int off = 0; off < pcm.length && playing; off += chunk) {
                track.write(pcm, off, Math.min(chunk, pcm.length - off));
            }
            // 写两倍缓冲区的静音，把剩下的声音推出去
            if (playing) {
                track.write(new byte[bufferSize * 2], 0, bufferSize * 2);
            }
            track.pause();
            // flush discards whatever is still buffered, so a stopped sound ends at once.
            track.flush();
            track.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void save(String in, String out, int type, float speed, float pitch, float tremolo) {
        try {
            Wav wav = readWav(in);
            byte[] pcm = process(wav, type, speed, pitch, tremolo);
            // Canonical 44-byte header: 12 bytes of RIFF, 24 of fmt and 8 of data header; the RIFF
            // size counts everything after its own 8 bytes, hence 36 plus the data.
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes());
            header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) wav.channels);
            // Byte rate and block align for 16-bit samples: 44100 Hz stereo gives 176400 bytes per
            // second and 4 bytes per frame.
            header.putInt(wav.rate).putInt(wav.rate * wav.channels * 2).putShort((short) (wav.channels * 2)).putShort((short) 16);
            header.put("data".getBytes()).putInt(pcm.length);
            FileOutputStream fos = new FileOutputStream(out);
            fos.write(header.array());
            fos.write(pcm);
            fos.close();
        } catch (IOException e) {
            // Errors are only printed; the caller returns normally and is not told.
            e.printStackTrace();
        }
    }

    // Runs every channel through the effect and returns interleaved little-endian 16-bit samples
    private static byte[] process(Wav wav, int type, float speed, float pitch, float tremolo) {
        float[][] data = new float[wav.channels][];
        for (int c = 0; c < wav.channels; c++) {
            data[c] = effect(wav.data[c], wav.rate, type, speed, pitch, tremolo);
        }
        // Every channel runs the same effect on the same length, so all outputs share channel 0's
        // frame count.
        int frames = data[0].length;
        ByteBuffer pcm = ByteBuffer.allocate(frames * wav.channels * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) {
            for (int c = 0; c < wav.channels; c++) {
                // Scales back to 16 bits and clamps, so 1.3 becomes 32767 instead of wrapping
                // around.
                pcm.putShort((short) Math.max(-32768, Math.min(32767, Math.round(data[c][i] * 32768))));
            }
        }
        return pcm.array();
    }

    private static Wav readWav(String path) throws IOException {
        RandomAccessFile file = new RandomAccessFile(path, "r");
        // Reads the whole file into memory; the bits-per-sample field is never checked, so 16-bit
        // PCM is assumed.
        byte[] bytes = new byte[(int) file.length()];
        file.readFully(bytes);
        file.close();
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        Wav wav = new Wav();
        int pos = 12, dataStart = 0, dataSize = 0;
        // 按块查找 "fmt " 和 "data"
        while (pos + 8 <= bytes.length) {
            String id = new String(bytes, pos, 4, "US-ASCII");
            int size = buffer.getInt(pos + 4);
            if ("fmt ".equals(id)) {
                // The channel count is 2 bytes and the sample rate 4 bytes into the fmt body.
                wav.channels = buffer.getShort(pos + 10);
                wav.rate = buffer.getInt(pos + 12);
            } else if ("data".equals(id)) {
                dataStart = pos + 8;
                // Trimmed to the bytes actually present, so a truncated file decodes what it has;
                // with no data chunk, no frames are read.
                dataSize = Math.min(size, bytes.length - dataStart);
                break;
            }
            pos += 8 + size + (size & 1);
        }
        // Two bytes per sample times the channel count; a trailing partial frame is dropped.
        int frames = dataSize / (2 * wav.channels);
        wav.data = new float[wav.channels][frames];
        for (int i = 0; i < frames; i++) {
            for (int c = 0; c < wav.channels; c++) {
                // Dividing by 32768 maps samples to the range from -1 up to just below 1.
                wav.data[c][i] = buffer.getShort(dataStart + (i * wav.channels + c) * 2) / 32768f;
            }
        }
        return wav;
    }

    /**
     * Sample rate in Hz, channel count, and samples stored as data[channel][frame].
     */
    private static class Wav {
        int rate;
        int channels;
        float[][] data;
    }
}
