/*
 * Shows a paged ranking of per-app power usage, taken from the rank cache of the host's usage
 * helper and filtered by the current type: third-party apps, system apps, or all apps. reload
 * fills the first page. Each click on the footer row calls loadMore to append the next page, and
 * getCount shows that footer only while more remain. getView binds each row: a level-specific
 * progress drawable, colours and label, the percentage, the CPU time, the icon, and buttons wired
 * by app type. onClick dispatches on view id to expand a row, load more, or act on the package
 * name stored in a button's tag.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.rank;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrinex.cleanmaster.plugin.clean.CleanApplication;
import com.belrinex.cleanmaster.plugin.clean.R;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.batteryrank.PackageInfoHelper;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.batteryrank.PowerInfoPerApp;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.batteryrank.PowerLevel;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.MyProgressBar;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.PowerUsageHelper;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.DensityUtils;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.DrawableUtils;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.FeatureUtils;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.HorizontalLevelView;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.ListViewUtils;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.PackageUtils;
import com.belrinex.cleanmaster.plugin.clean.batterymaster.utils.SelectAppInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * apps always holds a prefix of the cache list for the current type. expandedPositions and the
 * clickable-layout tags index into that prefix, so both are reset or rebuilt whenever the prefix
 * is rebuilt.
 */
public class PowerRankAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Kept in each app row's tag so recycled rows skip the findViewById calls. The footer row gets
	 * no tag, and that is how getView tells the two kinds of row apart.
	 */
	private class ViewHolder {
		MyProgressBar progressBar;
		TextView percentText;
		TextView nameText;
		ImageView iconView;

		View moreView;
		View closedView;
		View systemAppView;
		View moreLayout;

		View clickableLayout;// 点击后可展开
		View expandLayout;// 展开的布局
		View itemContainer;
		Button freezeButton;
		Button uninstallButton;
		Button killButton;

		TextView cpuDurationText;
		TextView wakeupTimesText;

		TextView wakeupDescText;

		TextView flagTooMuch;

		HorizontalLevelView levelView;
		TextView levelText;
	}

	PackageInfoHelper.TYPE type;
	PowerRankViewImpl host;
	final String logTag = PowerRankAdapter.class.getSimpleName();
	/**
	 * Number of rows added by reload and by each loadMore; set it before reload for the first page
	 * to use it.
	 */
	int pageSize = 20;
	/**
	 * Applied both to the footer's more layout and to each app row's more_layout.
	 */
	int moreVisibility = View.VISIBLE;
	/**
	 * Consulted only for third-party rows, when their clickable layout gets this listener.
	 */
	boolean clickEnabled = true;
	// 用于记录被点击的项，只会有一项
	Set<Integer> expandedPositions = new HashSet<Integer>();
	List<PowerInfoPerApp> apps = new ArrayList<PowerInfoPerApp>();
	/**
	 * True once apps covers the whole source list, which drops the footer row from getCount.
	 */
	boolean allLoaded = false;

	public PowerRankAdapter(PackageInfoHelper.TYPE type, PowerRankViewImpl host) {
		this.type = type;
		this.host = host;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setMoreVisibility(int v) {
		moreVisibility = v;
	}

	public void setClickEnabled(boolean clickEnabled) {
		this.clickEnabled = clickEnabled;
	}

	/**
	 * Reloads straight away so the list matches the new filter.
	 */
	public void setType(PackageInfoHelper.TYPE type) {
		this.type = type;
		reload();
	}

	/**
	 * Appends rows [last, min(last + pageSize, size)) of the source list. With 45 apps and
	 * pageSize 20, reload loads 20, the first loadMore reaches 40, and the second reaches 45 and
	 * sets allLoaded.
	 */
	private void loadMore() {
		PowerUsageHelper helper = host.getUsageHelper();
		List<PowerInfoPerApp> all;
		switch (type) {
		case THIRD_APK:
			all = helper.getRankCache().getThirdPartyApps();
			break;
		case SYSTEM_APK:
			all = helper.getRankCache().getSystemApps();
			break;
		default:
			all = helper.getRankCache().getAllApps();
			break;
		}

		int last = apps.size();
		int size = all.size();
		// Clamping keeps subList in range on the final short page.
		int toIndex = last + pageSize > size ? size : last + pageSize;
		List<PowerInfoPerApp> list = all.subList(last, toIndex);
		apps.addAll(list);
		// toIndex equal to size means nothing is left to page in.
		if (toIndex == size) {
			allLoaded = true;
		}

		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the list from scratch: the loaded flag, the rows and the expanded row are all reset
	 * before the first page is taken. With 7 apps and pageSize 20, subList(0, 7) loads every app
	 * and allLoaded becomes true. An empty source gives subList(0, 0), allLoaded true, and a count
	 * of 0.
	 */
	public void reload() {
		PowerUsageHelper helper = host.getUsageHelper();
		allLoaded = false;
		apps.clear();
		expandedPositions.clear();
		int size;
		switch (type) {
		case THIRD_APK:
			size = helper.getRankCache().getThirdPartyApps().size();
			apps.addAll(helper.getRankCache().getThirdPartyApps()
					.subList(0, pageSize > size ? size : pageSize));
			break;
		case SYSTEM_APK:
			size = helper.getRankCache().getSystemApps().size();
			apps.addAll(helper.getRankCache().getSystemApps()
					.subList(0, pageSize > size ? size : pageSize));
			break;
		default:
			size = helper.getRankCache().getAllApps().size();
			apps.addAll(helper.getRankCache().getAllApps()
					.subList(0, pageSize > size ? size : pageSize));
			break;
		}
		// size is the full source length, so equality means the first page already holds every
		// app.
		if (apps.size() == size) {
			allLoaded = true;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (allLoaded) {
			return apps.size();
		}

		// One extra position, apps.size(), is the "more" footer; an empty list shows no lone
		// footer.
		return apps.size() > 0 ? apps.size() + 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		// The footer position has no data item.
		if (apps.size() > 0 && position == apps.size()) {
			return null;
		}

		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The footer is inflated fresh on each call, and its click area is wired to loadMore
		// through onClick.
		if (position == apps.size()) {
			View layout = LayoutInflater.from(host.getContext()).inflate(
					R.layout.p_power_usage_rank_more_item, null);

			layout.findViewById(R.id.power_usage_list_more_layout)
					.setOnClickListener(this);
			layout.findViewById(R.id.power_usage_list_more_layout)
					.setVisibility(moreVisibility);
			return layout;
		}

		View rowView = null;
		ViewHolder holder = null;
		// A recycled view without a holder tag is the footer layout, so a new app row is inflated
		// instead of reusing it.
		if (null != convertView && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
			rowView = convertView;
		} else {
			holder = new ViewHolder();
			rowView = LayoutInflater.from(host.getContext()).inflate(
					R.layout.power_usage_rank_app_item, null);
			holder.clickableLayout = rowView
					.findViewById(R.id.power_usage_list_clickable_layout);
			holder.expandLayout = rowView
					.findViewById(R.id.power_usage_list_expand_layout);
			holder.iconView = (ImageView) rowView
					.findViewById(R.id.img_power_item_icon);
			holder.progressBar = (MyProgressBar) rowView
					.findViewById(R.id.power_progress);
			holder.levelView = (HorizontalLevelView) rowView
					.findViewById(R.id.power_level_view);
			holder.levelText = (TextView) rowView
					.findViewById(R.id.power_level_text);
			
			holder.percentText = (TextView) rowView
					.findViewById(R.id.tv_power_item_percent);
			holder.nameText = (TextView) rowView
					.findViewById(R.id.tv_power_item_name);
			holder.wakeupDescText = (TextView) rowView
					.findViewById(R.id.power_usage_detail_wakeuptimes_desc);
			holder.flagTooMuch = (TextView) rowView
					.findViewById(R.id.too_much_power_flag);
			holder.cpuDurationText = (TextView) rowView
					.findViewById(R.id.power_usage_detail_cpuduration);
			holder.wakeupTimesText = (TextView) rowView
					.findViewById(R.id.power_usage_detail_wakeuptimes);
			holder.moreLayout = rowView.findViewById(R.id.more_layout);
			holder.moreView = rowView.findViewById(R.id.more);
			holder.closedView = rowView.findViewById(R.id.closed);
			holder.systemAppView = rowView.findViewById(R.id.system_app);

			holder.itemContainer = rowView.findViewById(R.id.item_container);
			holder.freezeButton = (Button) rowView
					.findViewById(R.id.freeze_app_btn);
			holder.uninstallButton = (Button) rowView
					.findViewById(R.id.uninstall_app_btn);

			holder.killButton = (Button) rowView
					.findViewById(R.id.kill_app_btn);

			rowView.setTag(holder);
		}

		PowerInfoPerApp app = apps.get(position);
		// Kept as the drawable when PowerLevel returns a value outside 1 to 5.
		Drawable progressDrawable = DrawableUtils.getDrawable(host.getContext()
				.getResources(), R.drawable.progressbar_power_rank2);
		// The cast truncates the percentage, so 37.9 is passed as 37.
		switch (PowerLevel.getLevel((int) app.getPercentInApps())) {
		case 1: {
			progressDrawable = DrawableUtils.getDrawable(host.getContext().getResources(),
					R.drawable.progressbar_power_rank5);
			holder.percentText.setTextColor(Color.parseColor("#4287cc"));
			
			holder.levelView.setLevel(1, R.drawable.bug_img_1);
			holder.levelText.setText("一级耗电");
			holder.levelText.setTextColor(Color.parseColor("#4287cc"));
		}
			break;
		case 2: {
			progressDrawable = DrawableUtils.getDrawable(host.getContext().getResources(),
					R.drawable.progressbar_power_rank4);
			holder.percentText.setTextColor(Color.parseColor("#2ec458"));
			
			holder.levelView.setLevel(2, R.drawable.bug_img_2);
			holder.levelText.setText("二级耗电");
			holder.levelText.setTextColor(Color.parseColor("#2ec458"));
		}
			break;
		case 3: {
			progressDrawable = DrawableUtils.getDrawable(host.getContext().getResources(),
					R.drawable.progressbar_power_rank3);
			holder.percentText.setTextColor(Color.parseColor("#ffb54a"));
			
			holder.levelView.setLevel(3, R.drawable.bug_img_3);
			holder.levelText.setText("三级耗电");
			holder.levelText.setTextColor(Color.parseColor("#ffb54a"));
		}
			break;
		case 4: {
			progressDrawable = DrawableUtils.getDrawable(host.getContext().getResources(),
					R.drawable.progressbar_power_rank2);
			holder.percentText.setTextColor(Color.parseColor("#f97d43"));
			
			holder.levelView.setLevel(4, R.drawable.bug_img_4);
			holder.levelText.setText("四级耗电");
			holder.levelText.setTextColor(Color.parseColor("#f97d43"));
		}
			break;
		case 5: {
			progressDrawable = DrawableUtils.getDrawable(host.getContext().getResources(),
					R.drawable.progressbar_power_rank1);
			holder.percentText.setTextColor(Color.parseColor("#f54d5e"));
			
			holder.levelView.setLevel(5, R.drawable.bug_img_5);
			holder.levelText.setText("五级耗电");
			holder.levelText.setTextColor(Color.parseColor("#f54d5e"));
		}
			break;
		}
		holder.progressBar.setProgressDrawable(progressDrawable);

		// Expansion is reapplied on every bind because recycled views carry the previous row's
		// state.
		if (expandedPositions.contains(position)) {
			holder.expandLayout.setVisibility(View.VISIBLE);
			holder.itemContainer.setSelected(true);
		} else {
			holder.expandLayout.setVisibility(View.GONE);
			holder.itemContainer.setSelected(false);
		}
		// onClick reads these tags to know which package each button acts on.
		holder.freezeButton.setTag(app.getPackageName());
		holder.uninstallButton.setTag(app.getPackageName());
		holder.killButton.setTag(app.getPackageName());

		// 进度条percent
		holder.progressBar.setProgress((int) app.getPercentInApps());

		// 百分比
		if (0.01 > app.getPercentInApps()) {
			// Percentages below 0.01 are shown as a bare 0%. Other values get two decimals, so 3.5
			// becomes "3.50%".
			holder.percentText.setText("0%");
		} else {
			holder.percentText.setText(String.format("%.2f%%",
					app.getPercentInApps()));
		}

		if(app.isCost()){
			holder.flagTooMuch.setVisibility(View.VISIBLE);
		}else{
			holder.flagTooMuch.setVisibility(View.GONE);
		}
		// 软件名称
		holder.nameText.setText(app.getName());

		// The value is treated as milliseconds. Positive values up to 1999 show as 1 second, so
		// 999 gives 0 after division and 1500 gives 1, both shown as 1. 2500 shows as 2, and 0
		// stays 0.
		long cpuDurationSecond = app.getCpuDuration();
		if (cpuDurationSecond > 0 && cpuDurationSecond / 1000 <= 1) {
			cpuDurationSecond = 1;
		} else {
			cpuDurationSecond = cpuDurationSecond / 1000;
		}

		holder.cpuDurationText.setText(formatDuration(cpuDurationSecond));
		// Overwrites the name set above, adding a trailing space.
		holder.nameText.setText(app.getName() + " ");


		// The icon is looked up from the package name on every bind through the application
		// context's PackageManager.
		PackageManager packageManager = CleanApplication.getAppContext()
				.getPackageManager();
		ApplicationInfo applicationInfo;
		// If the package can't be found, the trace is printed and the row's icon is cleared.
		try {
			applicationInfo = packageManager.getApplicationInfo(
					app.getPackageName(), 0);
			Drawable drawable = applicationInfo.loadIcon(packageManager);
			holder.iconView.setImageDrawable(drawable);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			holder.iconView.setImageDrawable(null);
		}

		// Expansion and the action buttons are wired only for third-party apps; system and other
		// types get the system marker and no expand click.
		switch (app.getType()) {
		case THIRD_APK:
			if (clickEnabled) {
				holder.clickableLayout.setOnClickListener(this);
			}
			// A running app gets the close label and a kill listener; a stopped app gets the
			// closed label and a null kill listener.
			if (app.isRunning()) {
				holder.moreView.setVisibility(View.VISIBLE);
				holder.closedView.setVisibility(View.GONE);
				holder.systemAppView.setVisibility(View.GONE);

				holder.killButton.setText("关闭");
				holder.killButton.setTextColor(Color.parseColor("#000000"));

				holder.freezeButton.setOnClickListener(this);
				holder.uninstallButton.setOnClickListener(this);
				holder.killButton.setOnClickListener(this);
			} else {
				holder.moreView.setVisibility(View.GONE);
				holder.closedView.setVisibility(View.VISIBLE);
				holder.systemAppView.setVisibility(View.GONE);

				holder.killButton.setText("已关闭");
				holder.killButton.setTextColor(Color.parseColor("#999999"));
				
				holder.freezeButton.setOnClickListener(this);
				holder.uninstallButton.setOnClickListener(this);
				holder.killButton.setOnClickListener(null);
				
			}
			break;
		case SYSTEM_APK:
		// Removing the listener keeps a recycled third-party row from staying expandable once it
		// shows a system app.
		default:
			holder.clickableLayout.setOnClickListener(null);

			holder.moreView.setVisibility(View.GONE);
			holder.closedView.setVisibility(View.GONE);
			
			holder.systemAppView.setVisibility(View.VISIBLE);
			break;
		}

		holder.moreLayout.setVisibility(moreVisibility);


		// Freeze is hidden when the feature check says it is unsupported.
		if (!FeatureUtils.isFreezeSupported()) {
			holder.freezeButton.setVisibility(View.GONE);
		}


		// 标记被点击记录数据
		holder.clickableLayout.setTag(new Object[] { position, host.appList,
				rowView });

		// The clickable layout's tag set above carries the position, the host's appList and this
		// row; onClick casts the second entry to ListView and the third to View.
		return rowView;
	}

	/**
	 * Splits seconds into hours, minutes and seconds, dropping leading zero units. For 3725, hour
	 * is 1, minute is (3725 - 3600) / 60 = 2 and second is 5, giving hours, 2 minutes and 5
	 * seconds; 45 gives seconds only.
	 */
	private String formatDuration(long durationSecond) {
		long second = durationSecond % 60;
		long hour = durationSecond / 3600;
		long minute = (durationSecond - hour * 3600) / 60;
		if(hour > 0){
			return hour + "小时" + minute + "分" + second + "秒"; 
		}else if(minute > 0){
			return minute + "分" + second + "秒";
		}else{
			return second + "秒";
		}
	}

	@Override
	public void onClick(View v) {
		// One listener serves row toggles, the footer and all three buttons, so the view id picks
		// the action.
		int id = v.getId();
		if (id == R.id.power_usage_list_clickable_layout) {
			Object[] objs = (Object[]) v.getTag();
			Integer pos = (Integer) objs[0];

			// A click on the expanded row collapses it. A click on any other row replaces the
			// expansion, so at most one row stays open.
			if (expandedPositions.contains(pos)) {
				expandedPositions.remove(pos);
				super.notifyDataSetChanged();
			} else {
				expandedPositions.clear();
				expandedPositions.add(pos);
				// 102 dp is converted to pixels. After the refresh, it is passed as the target
				// height so the list scrolls the opened row into view.
				int destinationHeight = DensityUtils.dpToPx(host.getContext(), 102.0F);
				super.notifyDataSetChanged();
				ListViewUtils.ensureItemVisible((ListView) objs[1], (View) objs[2],
						destinationHeight);
			}
		} else if (id == R.id.power_usage_list_more_layout) {
			// Appends the next page and refreshes, which removes the footer once everything is
			// loaded.
			loadMore();

		} else if (id == R.id.freeze_app_btn) {
			freezeApp((String) v.getTag());

		} else if (id == R.id.uninstall_app_btn) {
			// A missing package tag ends the click with no action.
			final String pkn = (String) v.getTag();
			if (TextUtils.isEmpty(pkn)) {
				return;
			}
			uninstallApp(pkn);
		} else if (id == R.id.kill_app_btn) {
			final String pkn = (String) v.getTag();
			if (TextUtils.isEmpty(pkn)) {
				return;
			}
			killApp(pkn);

		}
	}

	/**
	 * Passes the package name and the application context to PackageUtils.
	 */
	private void uninstallApp(final String pkn) {
		if (TextUtils.isEmpty(pkn)) {
			return;
		}

		PackageUtils.uninstallApp(CleanApplication.getAppContext(), pkn);
	}

	/**
	 * Builds a one-element SelectAppInfo list holding the given package name.
	 */
	private void killApp(final String pkn) {
		if (TextUtils.isEmpty(pkn)) {
			return;
		}
		List<SelectAppInfo> list = new ArrayList<SelectAppInfo>();
		SelectAppInfo info = new SelectAppInfo();

		info.appName = "xx";
		info.pkgName = pkn;
		list.add(info);
	}

	private void freezeApp(final String pkn) {
	}

}
