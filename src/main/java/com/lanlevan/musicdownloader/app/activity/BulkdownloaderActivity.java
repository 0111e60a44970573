package com.lanlevan.musicdownloader.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.api.ConfApp;
import com.lanlevan.musicdownloader.app.ext.YMultiExtractor;
import com.lanlevan.musicdownloader.app.ext.YMultiItemExtractor;
import com.lanlevan.musicdownloader.app.ext.model.YMedia;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.service.DownloadService;
import com.lanlevan.musicdownloader.app.util.AccountUtil;
import com.lanlevan.musicdownloader.app.util.AppPrefs;
import com.mp3downloader.lanlevan.download.R;

import java.util.ArrayList;
import java.util.List;

import app.callback.BulkDownloadExtractorListener;
import app.callback.BulkItemExtractorListener;
import app.ui.list.ResultAdapter;

/**
 * Downloads a whole list ("media_list") at once: the songs are looked up on the video site by
 * title (BulkItemExtractorListener shows them as checked rows and extracts their links), then each
 * is sent to DownloadService in turn. After a failure "Start Download" runs the failed stage again.
 */
public class BulkdownloaderActivity extends AppCompatActivity {

    public List<MediaItem> sourceItems = new ArrayList<>();
    public List<MediaItem> mediaItems = new ArrayList<>();
    public ResultAdapter adapter;
    public RecyclerView resultsView;
    public ProgressDialog progressDialog;
    public TextView statusText;
    public Button startButton;
    public boolean readyToStart = false;
    public ConfApp confApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulkdownloader);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        statusText = findViewById(R.id.tv_status);
        startButton = findViewById(R.id.btn_start);
        resultsView = findViewById(R.id.recyclerView);
        resultsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        progressDialog = new ProgressDialog(this);
        confApp = AppPrefs.getConfApp();

        ArrayList<MediaItem> list = getIntent().getParcelableArrayListExtra("media_list");
        if (list != null) {
            sourceItems = list;
        }
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readyToStart) {
                    start();
                }
            }
        });
        start();
    }

    /**
     * First run: the titles are looked up. Once the songs are found (adapter set), a run extracts
     * the links of the songs still checked.
     */
    public void start() {
        readyToStart = false;
        startButton.setVisibility(View.GONE);
        progressDialog.setMessage("Please wait..\nLooking for the songs..");
        progressDialog.show();
        if (adapter == null) {
            statusText.setText("Status: Looking for " + sourceItems.size() + " songs..");
            String[] titles = new String[sourceItems.size()];
            for (int i = 0; i < titles.length; i++) {
                titles[i] = AccountUtil.joinTitleArtist(sourceItems.get(i).getTitle(), sourceItems.get(i).getArtist());
            }
            new YMultiItemExtractor(AppPrefs.getIpResponse(), new BulkItemExtractorListener(this)).Extract(titles);
        } else {
            statusText.setText("Status: Downloading songs..");
            new YMultiExtractor(confApp, confApp.isPremiumUser(), new BulkDownloadExtractorListener(this))
                    .useDefaultLogin().Extract(toExtractList(mediaItems));
        }
    }

    /** The media ids of the checked songs. */
    public List<String> toExtractList(List<MediaItem> items) {
        List<String> ids = new ArrayList<>();
        for (MediaItem item : items) {
            if (item.isSelected()) {
                ids.add(item.getMediaId());
            }
        }
        return ids;
    }

    /** The found song that the extracted link belongs to, null when none. */
    public static MediaItem findMediaItem(BulkdownloaderActivity activity, YMedia yMedia) {
        for (MediaItem item : activity.mediaItems) {
            if (item.getMediaId().equals(yMedia.getMediaId())) {
                return item;
            }
        }
        return null;
    }

    /** Sends the song, with its extracted link as the file to fetch, to DownloadService's bulk receiver. */
    public void downloadItem(MediaItem mediaItem) {
        mediaItem.setTrackUrl(mediaItem.getDownloadLinkFast());
        mediaItem.setFastDl(true);
        Intent intent = new Intent(DownloadService.BROADCAST_START_BULK_DOWNLOAD_FILE);
        intent.putExtra(DownloadService.MEDIA_ITEM, mediaItem);
        sendBroadcast(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onDestroy() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
