/*
 * Hosts a page given by URL inside a child fragment. init stores the URL and parameters. Once the
 * base fragment reports ready, the URL is parsed into an EntryInfo, merged with the parameters,
 * given an engine and passed to EngineFragmentFactory, whose fragment replaces the root view's
 * content. Resume, pause, back-press and refresh calls go to that child only when it implements
 * the matching interface. init must be called before the fragment becomes ready, because
 * initEntryInfo reads url and params.
 */
package com.quaviro.app;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.activity.IHostFragment;
import com.quaviro.nativeplugin.host.IActivityBinder;
import com.quaviro.nativeplugin.host.IRefreshListener;
import com.quaviro.nativeplugin.mainentry.EngineFragmentFactory;
import com.quaviro.utils.activity.IBackPressListener;

import java.util.Map;

import okhttp3.HttpUrl;

public class RemoteUrlFragment extends EnsureBuiltinPluginFragment implements IHostFragment,IActivityBinder,IBackPressListener, IRefreshListener{
    protected Map<String, Object> params;
    protected String url;
    protected EntryInfo entryInfo;
    /**
     * Null until initFragment runs. The instanceof checks in the forwarding methods are then
     * false, so those calls do nothing.
     */
    protected Fragment entryFragment;

    public void init(String url, Map<String,Object> params) {
        this.url = url;
        this.params = params;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateWhenReady(Bundle savedInstanceState) {
        super.onCreateWhenReady(savedInstanceState);
        initEntryInfo();
        initFragment();
    }

    protected void initEntryInfo() {
        entryInfo = EntryInfo.parseUri(null, url);
        entryInfo.combineArguments(params);
        entryInfo.setEngine(resolveEngineByUrl(entryInfo.getEntryPoint()));
    }

    protected void initFragment() {
        // Old views are cleared first, so a repeated run does not leave earlier content under the
        // new child.
        rootView.removeAllViews();
        entryFragment = (Fragment) EngineFragmentFactory.getInstance().create(entryInfo);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(rootView.getId(),entryFragment);
        // Applied at once rather than queued, so entryFragment is attached when this returns, even
        // after state has been saved.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    @Override
    public void onFragmentResume() {
        if(entryFragment instanceof IActivityBinder){
            ((IActivityBinder)entryFragment).onFragmentResume();
        }
    }

    @Override
    public void onFragmentPause() {
        if(entryFragment instanceof IActivityBinder){
            ((IActivityBinder)entryFragment).onFragmentPause();
        }
    }

    /**
     * An engine query parameter wins when it names an Engine constant. Otherwise the extension
     * decides: ".../index.js?v=2" contains ".js?" and maps to weex, ".../a.wx" also maps to weex,
     * and ".../page.html" falls back to cordova260.
     */
    public static EntryInfo.Engine resolveEngineByUrl(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // HttpUrl.parse returns null for anything that is not http or https, so only such URLs can
        // choose an engine by query parameter.
        String engineName = httpUrl == null ? null : httpUrl.queryParameter("engine");
        if (!TextUtils.isEmpty(engineName)) {
            try {
                return EntryInfo.Engine.valueOf(engineName);
            } catch (Throwable ex) {
                // An unknown engine name is only logged, and the extension rules below are used
                // instead.
                ex.printStackTrace();
            }
        }
        //根据扩展名映射引擎
        if (url.endsWith(".js") || url.contains(".js?") || url.contains(".js#")) {
             return EntryInfo.Engine.weex;
        } else if (url.endsWith(".wx") || url.contains(".wx?") || url.contains(".wx#")) {
             return EntryInfo.Engine.weex;
        } else{
             return EntryInfo.Engine.cordova260;
        }
    }

    @Override
    public boolean onBackPress() {
        if(entryFragment instanceof IBackPressListener){
            return ((IBackPressListener)entryFragment).onBackPress();
        }
        // Returns false when the child cannot handle back, so the caller carries out its default
        // back action.
        return false;
    }

    @Override
    public void refresh(){
        if(entryFragment instanceof IRefreshListener){
            ((IRefreshListener)entryFragment).refresh();
        }
    }
}
