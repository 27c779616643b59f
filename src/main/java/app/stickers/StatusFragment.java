/*
 * Shows a three-column grid of media files from either the WhatsApp statuses folder or the app's
 * save directory, chosen by the "vid" argument. reloadMedia lists the folder, sorts it newest
 * first, sets a new MediaAdapter, and toggles the body and the two empty-state panels. It runs
 * when the view is created and on each pull-to-refresh. Two header buttons open WhatsApp and the
 * help screen.
 */
package app.stickers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.bradavik.wastickerapp.HelpActivity;
import com.bradavik.wastickerapp.R;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

public class StatusFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public View rootView;
    public RecyclerView mediaList;
    public String mediaType;
    public SwipeRefreshLayout swipeLayout;
    public LinearLayout noResult;
    public LinearLayout noResultSaved;
    public LinearLayout openWhatsAppButton;
    public LinearLayout howToUseButton;
    public LinearLayout body;
    public ShimmerFrameLayout shimmerLoader;
    public MediaAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_status, group, false);
        requireContext().getSharedPreferences("wastickerapps_storage", Context.MODE_PRIVATE);
        // "sts_s" selects the save directory; any other value lists the statuses folder. The
        // arguments bundle must be set, or getArguments() returns null here.
        this.mediaType = getArguments().getString("vid");

        this.body = this.rootView.findViewById(R.id.body);
        this.noResult = this.rootView.findViewById(R.id.no_result);
        this.noResultSaved = this.rootView.findViewById(R.id.no_result_saved);
        this.openWhatsAppButton = this.rootView.findViewById(R.id.open_ws);
        this.howToUseButton = this.rootView.findViewById(R.id.how_to_use);

        this.shimmerLoader = this.rootView.findViewById(R.id.shimmer_loader);
        this.openWhatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent DataIntent = StatusFragment.this.getActivity().getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                startActivity(DataIntent);
            }
        });
        this.howToUseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent DataIntent = new Intent(StatusFragment.this.requireContext(), HelpActivity.class);
                startActivity(DataIntent);
            }
        });

        this.mediaList = this.rootView.findViewById(R.id.media_list);

        this.swipeLayout = this.rootView.findViewById(R.id.swipe_layout);
        this.swipeLayout.setOnRefreshListener(this);

        // mediaList, swipeLayout and the panels must already be found, because reloadMedia uses
        // them.
        this.reloadMedia();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void reloadMedia() {
        String path;
        String originalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses";
        // The saved tab reads the same directory that MediaAdapter and SaveClickListener build
        // from R.string.stenz_dir.
        if (this.mediaType.equals("sts_s")) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + requireContext().getString(R.string.stenz_dir);
        } else {
            path = originalPath;
        }

        File sdCardDir = new File(path);
        if (sdCardDir.isDirectory()) {
            // Skips any entry whose name contains ".nomedia", so that marker file never shows as a
            // tile.
            File[] files = sdCardDir.listFiles(new FileFilter() {
                public boolean accept(File file) {
                    return !file.getName().contains(".nomedia");
                }
            });

            // listFiles returns null on an I/O error. In that case no adapter is set and the
            // panels keep their current visibility.
            if (files != null) {
                // Newest modification time first.
                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 3);
                this.mediaList.setLayoutManager(gridLayoutManager);

                // A fresh adapter is made on each reload, so its thumbnail cache and its ad start
                // over.
                this.adapter = new MediaAdapter(requireContext(), files, this.mediaType);
                this.mediaList.setAdapter(adapter);

                // The empty panel depends on the type. Zero files with "sts_s" shows
                // noResultSaved, and zero files with "sts_v" shows noResult. Zero files with any
                // other type still shows the empty body.
                if (files.length == 0 && this.mediaType.equals("sts_s")) {
                    this.body.setVisibility(View.GONE);
                    this.noResult.setVisibility(View.GONE);
                    this.noResultSaved.setVisibility(View.VISIBLE);
                } else if (files.length == 0 && this.mediaType.equals("sts_v")) {
                    this.body.setVisibility(View.GONE);
                    this.noResultSaved.setVisibility(View.GONE);
                    this.noResult.setVisibility(View.VISIBLE);
                } else {
                    this.noResultSaved.setVisibility(View.GONE);
                    this.noResult.setVisibility(View.GONE);
                    this.body.setVisibility(View.VISIBLE);
                }
            }
        } else {
            this.noResultSaved.setVisibility(View.GONE);
            this.body.setVisibility(View.GONE);
            this.noResult.setVisibility(View.VISIBLE);
        }
        // Stops the refresh indicator on every path, including when nothing was listed.
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        this.reloadMedia();
    }
}
