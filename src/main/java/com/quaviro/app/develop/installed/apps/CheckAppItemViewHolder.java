/*
 * Shows one installed app as a list row with its name, a version label and a check mark, and pairs
 * the row with a small model that holds the app plus its selection flag. The constructor inflates
 * the row and binds its child views through initialize. After that, setModel can be called again
 * each time the row is reused for another app.
 */
package com.quaviro.app.develop.installed.apps;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaviro.app.IAppModel;
import com.quaviro.appcontainer.R;

public class CheckAppItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Wraps an app with a check flag that starts false, so the selection is kept in the model
     * rather than in the reusable view.
     */
    public static class CheckAppModel {

        protected IAppModel appModel;

        protected boolean isCheck;

        public CheckAppModel(IAppModel appModel) {
            this.appModel = appModel;
        }

        public IAppModel getAppModel() {
            return appModel;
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
     * Public so the owning list can read and flip the check mark directly from a click handler.
     */
    public CheckedTextView checkedView;

    protected CheckAppModel checkAppModel;

    public CheckAppItemViewHolder(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.check_app_item_view_holder, null));
        this.context = context;

        initialize();
    }

    protected void initialize() {
        nameView = itemView.findViewById(R.id.name_view);
        versionView = itemView.findViewById(R.id.version_view);
        checkedView = itemView.findViewById(R.id.checked_view);
    }

    /**
     * Expects a non-null model wrapping a non-null app. It keeps the model for getModel, then
     * copies the name, the prefixed version number and the check flag into the views.
     */
    public void setModel(CheckAppModel checkAppModel) {
        this.checkAppModel = checkAppModel;

        IAppModel appModel = checkAppModel.getAppModel();
        nameView.setText(appModel.getName());

        String valueVersion = "版本号:" + appModel.getVersionNumber();
        versionView.setText(valueVersion);

        boolean isCheked = checkAppModel.isCheck();
        checkedView.setChecked(isCheked);
    }

    public CheckAppModel getModel() {
        return checkAppModel;
    }
}
