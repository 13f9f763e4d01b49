/*
 * Inflates script_fragment and then asks ScriptPluginManager for the plugin. When the plugin is a
 * Fragment, it is added as a child into script_container and the empty notice is hidden. Any other
 * value, null included, shows the notice.
 */
package com.belrinex.cleanmaster.plugin.clean.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrinex.cleanmaster.plugin.clean.R;
import com.qihoo.script.plugin.ScriptPluginManager;

/**
 * 脚本: the page of the loaded script plugin. A plugin that is a Fragment is shown inside this
 * page; otherwise the page says that no script plugin is loaded.
 */
public class ScriptFragment extends Fragment {

    public static ScriptFragment newInstance() {
        return new ScriptFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.script_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Object plugin = ScriptPluginManager.getPlugin();
        View empty = view.findViewById(R.id.script_empty);
        if (plugin instanceof Fragment) {
            empty.setVisibility(View.GONE);
            // The child manager keeps an added fragment and restores it when the view or the
            // activity is re-created. Adding only when the container has none stops a second copy
            // from being stacked on top.
            if (getChildFragmentManager().findFragmentById(R.id.script_container) == null) {
                getChildFragmentManager().beginTransaction()
                        .add(R.id.script_container, (Fragment) plugin)
                        .commit();
            }
        } else {
            empty.setVisibility(View.VISIBLE);
        }
    }
}
