/*
 * Shows one installed plugin record as a list row with its name, a version label and a check mark,
 * and pairs the row with a model that holds the record plus its selection flag. The constructor
 * inflates the row and binds its child views through initialize. After that, setModel can be
 * called again each time the row is reused for another plugin.
 */
package com.quaviro.app.develop.installed.plugins;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaviro.appcontainer.R;
import com.quaviro.db.PluginModel;

public class CheckPluginItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Wraps a plugin record with a check flag that starts false, so the selection survives the row
     * being reused for another position.
     */
    public static class CheckPluginModel {

        protected PluginModel pluginModel;

        protected boolean isCheck;

        public CheckPluginModel(PluginModel pluginModel) {
            this.pluginModel = pluginModel;
        }

        public PluginModel getPluginModel() {
            return pluginModel;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }

    protected Context context;

    protected TextView nameView;
    protected TextView versionView;
    /**
     * Public so the activity's click handler can read and flip the check mark without going
     * through the model.
     */
    public CheckedTextView checkedView;

    protected CheckPluginModel checkPluginModel;

    public CheckPluginItemViewHolder(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.check_plugin_item_view_holder, null));
        this.context = context;

        initialize();
    }

    protected void initialize() {
        nameView = itemView.findViewById(R.id.name_view);
        versionView = itemView.findViewById(R.id.version_view);
        checkedView = itemView.findViewById(R.id.checked_view);
    }

    /**
     * Expects a non-null model wrapping a non-null record. It keeps the model for getModel, then
     * copies the name, the prefixed version code and the check flag into the views.
     */
    public void setModel(CheckPluginModel checkPluginModel) {
        this.checkPluginModel = checkPluginModel;

        PluginModel pluginModel = checkPluginModel.getPluginModel();
        nameView.setText(pluginModel.getName());

        String versionCodeText = "版本号:" + pluginModel.getVersionCode();
        versionView.setText(versionCodeText);

        boolean isCheked = checkPluginModel.isCheck();
        checkedView.setChecked(isCheked);
    }

    public CheckPluginModel getModel() {
        return checkPluginModel;
    }
}
