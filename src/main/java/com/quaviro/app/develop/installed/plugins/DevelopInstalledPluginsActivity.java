/*
 * Lists every stored plugin record as a checkable row, keeps a selected-count label and a
 * select-all toggle in step with the checks, and uninstalls the checked plugins after a
 * confirmation. dataList holds the selection state shared by the adapter, the click handlers and
 * changeSelectedState. Every change to it is followed by changeSelectedState, and bulk changes are
 * also followed by notifyDataSetChanged. Deletion runs the uninstalls on a background thread and
 * streams progress text to a blocking dialog on the main thread. The list is then reloaded whether
 * or not every uninstall succeeded, which also clears all checks.
 */
package com.quaviro.app.develop.installed.plugins;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quaviro.appcontainer.R;
import com.quaviro.db.PluginModel;
import com.quaviro.nativeplugin.plugins.mount.installer.PluginInstaller;
import com.quaviro.utils.ArrayUtil;
import com.quaviro.utils.activity.BaseActivity;

import dmax.dialog.SpotsDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DevelopInstalledPluginsActivity extends BaseActivity {

    protected View backView;

    protected TextView selectAllView;

    protected TextView totalCountView;

    protected TextView deleteView;

    protected RecyclerView recyclerView;

    protected LinearLayoutManager layoutManager;

    protected RecyclerView.Adapter adapter;

    /**
     * Holds one entry per plugin, in the order returned by PluginModel.getList; adapter positions
     * index directly into this list.
     */
    protected List<CheckPluginItemViewHolder.CheckPluginModel> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.develop_installed_apps_activity);

        // Views are bound first because the listeners and changeSelectedState use them. The
        // adapter must exist before loadData, which calls notifyDataSetChanged on it.
        initViews();
        initListeners();
        initRecyclerView();
        loadData();
    }

    protected void initViews() {
        backView = findViewById(R.id.back_view);
        selectAllView = findViewById(R.id.select_all_view);
        totalCountView = findViewById(R.id.total_count_view);
        deleteView = findViewById(R.id.delete_view);
        recyclerView = findViewById(R.id.recycler_view);
    }

    protected void initListeners() {
        backView.setOnClickListener(v -> onBackPressed());
        selectAllView.setOnClickListener(v -> {
            // 如果都选中了，则取消所有选中
            // 其它情况全部选中
            boolean isAllChecked = true;
            // Example: with 3 rows and 2 checked, this loop finds an unchecked row, so all three
            // become checked; a second press clears all three. On an empty list the flag stays
            // true and nothing changes.
            for (CheckPluginItemViewHolder.CheckPluginModel checkPluginModel : dataList) {
                if (!checkPluginModel.isCheck()) {
                    isAllChecked = false;
                    break;
                }
            }

            for (CheckPluginItemViewHolder.CheckPluginModel checkPluginModel : dataList) {
                checkPluginModel.setCheck(!isAllChecked);
            }

            // notifyDataSetChanged rebinds the visible rows, so their check marks follow the
            // updated models.
            this.changeSelectedState();
            adapter.notifyDataSetChanged();
        });
        deleteView.setOnClickListener(v -> {
            // Collects the checked plugins in list order.
            List<PluginModel> deletePluginModels = new ArrayList<>();
            for (CheckPluginItemViewHolder.CheckPluginModel checkPluginModel : dataList) {
                if (checkPluginModel.isCheck()) {
                    deletePluginModels.add(checkPluginModel.getPluginModel());
                }
            }

            // With nothing checked the click does nothing, so no confirmation appears.
            if (deletePluginModels.size() == 0) {
                return;
            }

            new MaterialDialog.Builder(this)
                    .content("确认删除已选的程序包？")
                    .positiveText("确定")
                    .onPositive((dialog, which) -> {
                        // The dialog cannot be cancelled, so it stays up while uninstalls run;
                        // only the error or completion callback dismisses it.
                        final SpotsDialog progressDialog = (SpotsDialog) new SpotsDialog.Builder()
                                .setContext(this)
                                .setCancelable(false)
                                .build();
                        progressDialog.show();

                        // Runs on a computation thread. Each plugin emits a progress message
                        // before its uninstall, and failures are collected instead of ending the
                        // loop, so every selected plugin is attempted. If any failed, one
                        // exception joins their messages with newlines and goes to the error
                        // callback instead of completion.
                        Observable.create((ObservableOnSubscribe<String>) emitter -> {
                            List<String> exceptions = new ArrayList<>();
                            for (PluginModel pluginModel : deletePluginModels) {
                                emitter.onNext(String.format("正在删除应用:%s", pluginModel.getName()));
                                boolean isUninstallSuccess = PluginInstaller.getInstance().uninstall(DevelopInstalledPluginsActivity.this, pluginModel);
                                if (!isUninstallSuccess) {
                                    exceptions.add(String.format("删除失败，应用:%s", pluginModel.getName()));
                                }
                            }
                            if (!exceptions.isEmpty()) {
                                throw new Exception(ArrayUtil.join(exceptions, "\n"));
                            }
                            emitter.onComplete();
                        })
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(message -> progressDialog.setMessage(message), exception -> {
                                    progressDialog.dismiss();
                                    Toast.makeText(DevelopInstalledPluginsActivity.this, exception.getMessage(), Toast.LENGTH_LONG).show();
                                    loadData();
                                }, () -> {
                                    progressDialog.dismiss();
                                    loadData();
                                });
                    })
                    .negativeText("取消")
                    .build()
                    .show();
        });
    }

    /**
     * Rebuilds the models from the stored plugin list, so every check flag resets to false and
     * removed plugins drop out. The counter and the rows are then refreshed.
     */
    protected void loadData() {
        this.dataList.clear();

        List<PluginModel> pluginModels = PluginModel.getList();
        for (PluginModel pluginModel : pluginModels) {
            CheckPluginItemViewHolder.CheckPluginModel model = new CheckPluginItemViewHolder.CheckPluginModel(pluginModel);
            this.dataList.add(model);
        }

        this.changeSelectedState();
        adapter.notifyDataSetChanged();
    }

    protected void initRecyclerView() {
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this));

        recyclerView.setAdapter(adapter = new RecyclerView.Adapter() {

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Only view type 0 builds a holder here.
                RecyclerView.ViewHolder viewHolder = null;
                switch (viewType) {
                    case 0: {
                        CheckPluginItemViewHolder holder = new CheckPluginItemViewHolder(DevelopInstalledPluginsActivity.this);
                        viewHolder = holder;

                        // Each new holder gets a click listener that flips its own check mark and
                        // writes the result into the bound model. It then updates the counter
                        // without rebinding the list.
                        holder.itemView.setOnClickListener(v -> {
                            boolean isChecked = !holder.checkedView.isChecked();
                            holder.getModel().setCheck(isChecked);
                            holder.checkedView.setChecked(isChecked);

                            DevelopInstalledPluginsActivity.this.changeSelectedState();
                        });
                    }
                    break;
                }

                // A view inflated without a parent has no layout params, so the row gets full
                // width and content height here.
                if (viewHolder.itemView.getLayoutParams() == null) {
                    viewHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                return viewHolder;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Binding applies the model's stored check flag, so a reused row shows the state
                // of its new position rather than its previous one.
                if (holder.getItemViewType() == 0) {
                    CheckPluginItemViewHolder.CheckPluginModel checkPluginModel = DevelopInstalledPluginsActivity.this.dataList.get(position);
                    CheckPluginItemViewHolder checkPluginItemViewHolder = (CheckPluginItemViewHolder) holder;
                    checkPluginItemViewHolder.setModel(checkPluginModel);
                }
            }

            @Override
            public int getItemCount() {
                return DevelopInstalledPluginsActivity.this.dataList.size();
            }

            @Override
            public int getItemViewType(int position) {
                // Every entry added by loadData is a non-null CheckPluginModel, so each row
                // reports type 0.
                if (DevelopInstalledPluginsActivity.this.dataList.get(position) instanceof CheckPluginItemViewHolder.CheckPluginModel) {
                    return 0;
                } else {
                    return Integer.MIN_VALUE;
                }
            }
        });
    }

    /**
     * Counts the checked models and updates three views from that count. Example: with 2 of 5
     * checked, the label reads "选中  2 / 5", the select-all text stays unchanged and the delete
     * view takes the selected colour. With 5 of 5 checked, the select-all text switches to its
     * cancel form. An empty list gives a count of 0, so the select-all text stays and the delete
     * view takes the other colour.
     */
    protected void changeSelectedState() {
        int selectedCount = 0;
        for (CheckPluginItemViewHolder.CheckPluginModel checkPluginModel : dataList) {
            if (checkPluginModel.isCheck()) {
                selectedCount++;
            }
        }

        String totalCountText = String.format("选中  %s / %s", selectedCount, dataList.size());
        totalCountView.setText(totalCountText);

        // 全选状态
        selectAllView.setText("全选");
        if (selectedCount > 0 && selectedCount == dataList.size()) {
            selectAllView.setText("取消全选");
        }

        // 删除状态
        if (selectedCount > 0) {
            deleteView.setTextColor(Color.parseColor("#c9cf0a16"));
        } else {
            deleteView.setTextColor(Color.parseColor("#c9cd7f84"));
        }
    }
}
