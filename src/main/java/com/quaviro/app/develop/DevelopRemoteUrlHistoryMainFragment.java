/*
 * Shows a list of remembered remote URLs under an address bar where a URL can be typed or scanned
 * and then opened. onCreateView falls back to a default data provider if none was set, inflates
 * the layout, finds the views, wires listeners and loads the list. The mode field switches between
 * normal and edit through startEdit and cancelEdit, which are driven by address-bar focus, taps on
 * the mask, back presses and scan results. go() validates the URL, creates or updates its history
 * entry with the current date, opens it and reloads the list a second later.
 */
package com.quaviro.app.develop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaviro.app.develop.data.DefaultDevelopRemoteUrlHistoryDataProvider;
import com.quaviro.app.develop.data.IDevelopRemoteUrlHistoryDataProvider;
import com.quaviro.app.develop.data.IDevelopRemoteUrlHistoryModel;
import com.quaviro.appcontainer.R;
import com.quaviro.utils.InputMethodManager;
import com.quaviro.utils.activity.ActivityResultAction;
import com.quaviro.utils.activity.IActivityResultActionManager;
import com.quaviro.utils.activity.IBackPressListener;
import com.quaviro.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DevelopRemoteUrlHistoryMainFragment extends Fragment implements IBackPressListener {
    /**
     * These mode values match the child indexes of optionView: 0 is shown in normal mode and 1 in
     * edit mode.
     */
    protected static final int NORMAL_MODE = 0;
    protected static final int EDIT_MODE = 1;
    protected View rootView;
    protected View backView;
    protected EditText addressView;
    protected ViewSwitcher optionView;
    protected View startView;
    protected View scanView;
    protected View maskView;
    protected RecyclerView recyclerView;
    protected RecyclerView.Adapter historysAdapter;
    /**
     * This provider must be set before onCreateView to take effect; otherwise a default one is
     * created there.
     */
    protected IDevelopRemoteUrlHistoryDataProvider dataProvider;
    protected int mode = NORMAL_MODE;
    /**
     * The adapter reads from this field, and loadHistorys replaces the whole list rather than
     * changing it in place.
     */
    protected List<IDevelopRemoteUrlHistoryModel> historys = new ArrayList<>();

    public void setDataProvider(IDevelopRemoteUrlHistoryDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.dataProvider == null) {
            this.dataProvider = new DefaultDevelopRemoteUrlHistoryDataProvider();
        }
        rootView = inflater.inflate(R.layout.develop_remote_url_history_main_fragment, null);
        // The order matters: listeners attach to views found in initViews, and loadHistorys calls
        // the adapter that initRecyclerView creates, so it would fail with a null adapter if it
        // ran first.
        initViews();
        initListeners();
        loadHistorys();
        return rootView;
    }

    protected void initViews() {
        backView = rootView.findViewById(R.id.back_view);
        addressView = rootView.findViewById(R.id.address_view);
        optionView = rootView.findViewById(R.id.option_view);
        startView = rootView.findViewById(R.id.start_view);
        scanView = rootView.findViewById(R.id.scan_view);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        maskView = rootView.findViewById(R.id.mask_view);
        initRecyclerView();
    }

    protected void initListeners() {
        backView.setOnClickListener(v -> getActivity().finish());
        startView.setOnClickListener(v -> go());
        // Focus alone drives the mode: gaining focus enters edit mode and losing it leaves.
        addressView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                startEdit();
            } else {
                cancelEdit();
            }
        });
        // The mask is visible only in edit mode, so tapping outside the address bar leaves
        // editing.
        maskView.setOnClickListener(v -> {
            cancelEdit();
        });
        scanView.setOnClickListener(v -> {
            // This cast requires the host activity to implement IActivityResultActionManager, or a
            // ClassCastException is thrown.
            IActivityResultActionManager activity = (IActivityResultActionManager) getActivity();
            activity.startActivityForResult(new Intent(getActivity(), CaptureActivity.class), new ActivityResultAction(activity) {
                @Override
                public void run(Integer requestCode, Integer resultCode, Intent data) {
                    // Only RESULT_OK is handled; a cancelled scan does nothing.
                    if (resultCode == Activity.RESULT_OK) {
                        Bundle bundle = data.getExtras();
                        String scanResult = bundle.getString("result");
                        if (TextUtils.isEmpty(scanResult)) {
                            Toast.makeText(DevelopRemoteUrlHistoryMainFragment.this.getActivity(), "抱歉,什么都没扫描到", Toast.LENGTH_LONG).show();
                        } else {
                            // 填入到地址栏，并开启编辑模式
                            addressView.setText(scanResult);
                            startEdit();
                        }
                    }
                }
            });
        });
    }

    protected void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // The adapter is kept in a field so that loadHistorys can notify it.
        recyclerView.setAdapter(this.historysAdapter = new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemView = getLayoutInflater().inflate(R.layout.develop_remote_url_history_item, null);
                // Rows are inflated without a parent, so layout params are set here to make each
                // row fill the list width.
                itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(itemView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                IDevelopRemoteUrlHistoryModel history = historys.get(position);
                TextView addressView = holder.itemView.findViewById(R.id.address_view);
                View actionView = holder.itemView.findViewById(R.id.create_action_view);
                View delView = holder.itemView.findViewById(R.id.del_view);
                addressView.setText(history.getUrl());
                // Tapping a row copies its URL into the address bar and runs go(), which validates
                // it and updates its last-used date.
                holder.itemView.setOnClickListener(v -> {
                    DevelopRemoteUrlHistoryMainFragment.this.addressView.setText(history.getUrl());
                    go();
                });
                delView.setOnClickListener(v -> {
                    // Deletion uses the model's static delete by URL, and the list is then
                    // reloaded through the provider.
                    DevelopRemoteUrlHistoryModel.delete(history.getUrl());
                    loadHistorys();
                });
                // The base implementation hides this view; subclasses can override it to show a
                // per-row action.
                initCreateActionView(actionView, history.getUrl());
            }

            @Override
            public int getItemCount() {
                return historys.size();
            }
        });
    }

    @Override
    public boolean onBackPress() {
        // In edit mode the back press is consumed to leave editing; returning false lets the host
        // handle it.
        if (mode == EDIT_MODE) {
            cancelEdit();
            return true;
        } else {
            return false;
        }
    }

    protected void loadHistorys() {
        this.historys = dataProvider.getHistorys();
        this.historysAdapter.notifyDataSetChanged();
    }

    protected void go() {
        String url = addressView.getText().toString();
        // 校验url是否有效
        if (!Patterns.WEB_URL.matcher(url).matches()) {
            Toast.makeText(getContext(), "无效的链接地址", Toast.LENGTH_LONG).show();
            return;
        }

        // An existing entry for the same URL is reused, so opening a URL twice updates one entry's
        // date instead of adding a second one.
        IDevelopRemoteUrlHistoryModel history = dataProvider.getByUrl(url);
        if (history == null) {
            history = dataProvider.createInstance();
            history.setUrl(url);
        }
        history.setLastUsedDate(new Date());
        dataProvider.save(history);
        // 启动链接加载页面
        startRemoteUrlActivity(url);
        // The list is reloaded 1000 ms after launch, posted on the list view, so the updated entry
        // appears when the user returns.
        recyclerView.postDelayed(() -> {
            loadHistorys();
        }, 1000);
    }

    /**
     * Subclasses can override this to open the URL differently.
     */
    protected void startRemoteUrlActivity(String url) {
        DevelopRemoteUrlHostFragment.start(getActivity(), url, null, true);
    }

    protected void initCreateActionView(View actionView, String url) {
        actionView.setVisibility(View.GONE);
    }

    protected void startEdit() {
        // Returning early makes repeated calls harmless. The mode is set before requestFocus, so
        // the focus listener's own call to startEdit exits here.
        if (mode == EDIT_MODE) {
            return;
        }
        this.mode = EDIT_MODE;
        optionView.setDisplayedChild(1);
        maskView.setVisibility(View.VISIBLE);
        addressView.requestFocus();
        InputMethodManager.showSoftInput(addressView);
        // 将光标移动到最后
        CharSequence text = addressView.getText();
        // The cursor is placed after the last character only when the text supports selection
        // spans.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    protected void cancelEdit() {
        // The mode is reset before clearFocus, so the focus listener's call back into cancelEdit
        // returns here.
        if (mode != EDIT_MODE) {
            return;
        }
        this.mode = NORMAL_MODE;
        optionView.setDisplayedChild(0);
        maskView.setVisibility(View.INVISIBLE);
        addressView.clearFocus();
        InputMethodManager.hideSoftInputFromWindow(getContext());
    }
}
