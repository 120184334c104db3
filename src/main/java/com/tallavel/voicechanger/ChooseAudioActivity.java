/*
 * Builds its list once in onCreate by walking the whole external storage tree for .wav files, and
 * shows each with its name and a duration read from the file's header. A tap passes the file path
 * and that duration in seconds to ChangeVoiceActivity as the recordFilePath and audioTimeLength
 * extras. The duration is read from disk again every time a row is bound or tapped.
 */
package com.tallavel.voicechanger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Lists the .wav files found under external storage; a tap opens ChangeVoiceActivity on that file.
 */
public class ChooseAudioActivity extends NBaseActivity {

    private ImageView toolbar_back;
    private ArrayList<File> mData = new ArrayList<>();

    @Override
    View getPopView() {
        return toolbar_back;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_audio);
        toolbar_back = (ImageView) findViewById(R.id.toolbar_back);
        ListView lv_audio = (ListView) findViewById(R.id.lv_audio);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findWavFiles(Environment.getExternalStorageDirectory(), mData);
        // The empty view shows when the search found no files.
        lv_audio.setEmptyView(findViewById(R.id.tv_empty));
        lv_audio.setAdapter(new MyAdapter<File>(mData, R.layout.item_choose_audio) {
            @Override
            public void bindView(ViewHolder holder, File obj) {
                holder.setText(R.id.tv_name, obj.getName());
                holder.setText(R.id.tv_duration, Utils.formatSeconds(getWavSeconds(obj)));
            }
        });
        lv_audio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = mData.get(position);
                Intent intent = new Intent(ChooseAudioActivity.this, ChangeVoiceActivity.class);
                intent.putExtra("recordFilePath", file.getPath());
                intent.putExtra("audioTimeLength", getWavSeconds(file));
                startActivity(intent);
            }
        });
    }

    private void findWavFiles(File dir, ArrayList<File> out) {
        // listFiles gives null for unreadable or non-directory paths, which are skipped instead of
        // ending the scan.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findWavFiles(file, out);
            } else if (file.getName().toLowerCase().endsWith(".wav")) {
                out.add(file);
            }
        }
    }

    /**
     * Length in whole seconds: the data chunk's size divided by the byte rate of the fmt chunk.
     * Returns 0 when the header cannot be read.
     */
    static int getWavSeconds(File file) {
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            try {
                byte[] chunk = new byte[8];
                int byteRate = 0;
                // Chunks begin after the 12-byte RIFF header holding the RIFF id, the size and
                // WAVE.
                long pos = 12;
                while (pos + 8 <= raf.length()) {
                    raf.seek(pos);
                    raf.readFully(chunk);
                    String chunkId = new String(chunk, 0, 4, "US-ASCII");
                    // Chunk sizes are unsigned 32-bit little-endian values; the mask keeps sizes
                    // of 2^31 and above positive.
                    long size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
                    if ("fmt ".equals(chunkId)) {
                        byte[] rate = new byte[4];
                        // The byte rate sits 8 bytes into the fmt body, after the format, the
                        // channel count and the sample rate.
                        raf.seek(pos + 16);
                        raf.readFully(rate);
                        byteRate = ByteBuffer.wrap(rate).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    } else if ("data".equals(chunkId)) {
                        // Example: 44100 Hz mono 16-bit has a byte rate of 88200, so a data size
                        // of 882000 bytes gives 10 seconds; a data chunk met before fmt gives 0.
                        return byteRate > 0 ? (int) (size / byteRate) : 0;
                    }
                    // Odd-sized bodies carry one pad byte, so a 7-byte chunk advances the position
                    // by 16.
                    pos += 8 + size + (size & 1);
                }
            } finally {
                raf.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
