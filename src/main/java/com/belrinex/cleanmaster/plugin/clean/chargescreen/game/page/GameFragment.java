/*
 * Builds the game list each time its view is created. It walks the installed apps, keeps those
 * marked as games that also have a launch intent, and fills a simple list with their labels. The
 * packages field runs parallel to the labels, so a tapped row's position picks its package. When
 * no game is found, the game_empty view is shown instead of the list.
 */
package com.belrinex.cleanmaster.plugin.clean.chargescreen.game.page;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrinex.cleanmaster.plugin.clean.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏: the games installed on the phone; a tap starts one. MainActivity opens it as a tab with
 * the argument "from" 0.
 */
public class GameFragment extends Fragment {

    /**
     * Shares its index with the adapter's labels. It is cleared and refilled in onCreateView, so a
     * recreated view does not keep old entries.
     */
    private final List<String> packages = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_fragment, container, false);
        ListView list = view.findViewById(R.id.game_list);
        list.setEmptyView(view.findViewById(R.id.game_empty));

        PackageManager pm = getContext().getPackageManager();
        List<String> labels = new ArrayList<>();
        packages.clear();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Games with no launcher activity are left out, since a tap could not start them.
            if (isGame(info) && pm.getLaunchIntentForPackage(info.packageName) != null) {
                packages.add(info.packageName);
                labels.add(String.valueOf(pm.getApplicationLabel(info)));
            }
        }
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The intent is fetched again at tap time; if the game was removed in the meantime
                // it is null and nothing starts.
                Intent launch = getContext().getPackageManager()
                        .getLaunchIntentForPackage(packages.get(position));
                if (launch != null) {
                    startActivity(launch);
                }
            }
        });
        return view;
    }

    @SuppressWarnings("deprecation")
    private static boolean isGame(ApplicationInfo info) {
        // On Android 8.0 and later the category field is checked first; the older FLAG_IS_GAME
        // flag still covers apps that set only that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && info.category == ApplicationInfo.CATEGORY_GAME) {
            return true;
        }
        return (info.flags & ApplicationInfo.FLAG_IS_GAME) != 0;
    }
}
