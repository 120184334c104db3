// Stand-in for the pause/resume audio recorder library (com.github.republicofgavin:PauseResumeAudioRecorder).
package com.github.republicofgavin.pauseresumeaudiorecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records 44100 Hz mono 16-bit PCM from the microphone into a .wav file on a background thread.
 * While paused the microphone is still read but nothing is appended, so the file has no gap.
 */
public class PauseResumeAudioRecorder {
    public static final int INITIALIZED_STATE = 0;
    public static final int STOPPED_STATE = 1;
    public static final int RECORDING_STATE = 2;
    public static final int PAUSED_STATE = 3;
    private static final int SAMPLE_RATE = 44100;

    private String audioFile;
    private volatile int currentState = INITIALIZED_STATE;
    private Thread recordThread;

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Starts a new file, or carries on appending when the recorder is paused.
     */
    public void startRecording() {
        currentState = RECORDING_STATE;
        if (recordThread == null) {
            recordThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    record(audioFile);
                }
            });
            recordThread.start();
        }
    }

    public void pauseRecording() {
        if (currentState == RECORDING_STATE) {
            currentState = PAUSED_STATE;
        }
    }

    public void resumeRecording() {
        if (currentState == PAUSED_STATE) {
            currentState = RECORDING_STATE;
        }
    }

    /**
     * Waits for the file to be finished, so it is complete when this returns.
     */
    public void stopRecording() {
        if (recordThread == null) {
            return;
        }
        currentState = STOPPED_STATE;
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        recordThread = null;
    }

    private void record(String path) {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            return;
        }
        byte[] buffer = new byte[bufferSize];
        int dataSize = 0;
        try {
            RandomAccessFile file = new RandomAccessFile(path, "rw");
            file.setLength(0);
            file.write(header(0));
            audioRecord.startRecording();
            while (currentState != STOPPED_STATE) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    break;
                }
                if (currentState == RECORDING_STATE) {
                    file.write(buffer, 0, read);
                    dataSize += read;
                }
            }
            audioRecord.stop();
            file.seek(0);
            file.write(header(dataSize));
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        audioRecord.release();
    }

    private static byte[] header(int dataSize) {
        ByteBuffer buffer = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        buffer.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        buffer.putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        buffer.put("data".getBytes()).putInt(dataSize);
        return buffer.array();
    }
}
