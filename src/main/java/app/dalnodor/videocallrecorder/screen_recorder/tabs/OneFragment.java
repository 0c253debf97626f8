/*
 * Shows the names of the .mp4 files in <external storage>/<app name>/main, newest modified first.
 * onCreateView inflates the layout, stores its ListView in a static field and fills it. The static
 * setAdapter can then be called with any Context to refill that same list, and it does nothing
 * until a view has been created.
 */
package app.dalnodor.videocallrecorder.screen_recorder.tabs;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.dalnodor.videocallrecorder.R;
import app.dalnodor.videocallrecorder.screen_recorder.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OneFragment extends Fragment {
    /**
     * Static, so setAdapter can reach the list without a fragment instance. It holds the ListView
     * of the most recently created view.
     */
    static ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.roxanne_screen_recorder_fragment_one, container, false);
        listView = view.findViewById(R.id.video_list);
        setAdapter(getActivity());
        return view;
    }

    /** Lists the recordings, the .mp4 files in the app's main folder, newest first. */
    public static void setAdapter(Context context) {
        if (listView == null) {
            return;
        }
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + Util.getAppName(context) + "/main");
        // listFiles returns null when the folder does not exist or cannot be read. That case
        // becomes an empty list, so the adapter is still set and the list shows nothing.
        File[] files = folder.listFiles();
        List<File> videos = new ArrayList<>(files == null ? Collections.<File>emptyList() : Arrays.asList(files));
        Collections.sort(videos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are swapped, which gives descending times: files modified at 200
                // and 100 sort as 200, then 100.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<>();
        for (File video : videos) {
            // Filtering after the sort keeps the newest-first order. The match is case-sensitive,
            // so a name ending in .MP4 is left out, along with every other file and folder.
            if (video.getName().endsWith(".mp4")) {
                names.add(video.getName());
            }
        }
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
    }
}
