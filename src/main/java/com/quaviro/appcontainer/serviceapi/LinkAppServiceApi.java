package com.quaviro.appcontainer.serviceapi;

import android.net.Uri;
import android.text.TextUtils;

import com.quaviro.app.IAppModel;
import com.quaviro.app.remote.IRemoteAppServiceApi;
import com.quaviro.appcontainer.db.AppModelImpl;
import com.quaviro.appcontainer.db.DbAppModel;
import com.quaviro.db.PluginModel;
import com.quaviro.http.DataResult2;
import com.quaviro.user.UserModel;
import com.quaviro.utils.ArrayUtil;
import com.quaviro.utils.InputStreamUtil;
import com.quaviro.utils.http.DefaultRetrofitBuilder;
import com.quaviro.utils.http.OkHttpClientFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.extensions.RxHelper;

public class LinkAppServiceApi implements IRemoteAppServiceApi {

    /**
     * Sets both static fields, so it must run before any download or lookup. apiServiceRoot
     * becomes the Retrofit base URL, and storeServiceRoot is used by buildStoreUrl.
     */
    public static void init(String apiServiceRoot, String storeServiceRoot) {
        service = new DefaultRetrofitBuilder()
                .baseUrl(apiServiceRoot)
                .builder()
                .build()
                .create(IAppService.class);
        LinkAppServiceApi.storeUri = storeServiceRoot;
    }

    protected static String storeUri = null;
    /**
     * Builds storeUri + "/store/getFile" and sets appUri as the fileId query parameter. For
     * example, appUri "abc" gives ".../store/getFile?fileId=abc", with the value percent-encoded
     * by HttpUrl.
     */
    public static String buildStoreUrl(String appUri){
        HttpUrl.Builder url = HttpUrl.parse(storeUri + "/store/getFile").newBuilder();
        url.setQueryParameter("fileId",appUri);
        return url.build().url().toString();
    }

    @Override
    public Response downloadApp(IAppModel app, File destFile) throws Throwable {
        String url = ((AppModelImpl)app).getAppModel().getDownloadUrl();
        if("store".equals(Uri.parse(url).getScheme())){
            url = buildStoreUrl(url.substring("store://".length()));
        }

        String range = null;
        String etag = getEtag(destFile);
        // A partial file of 1024 bytes gives "bytes=1024-", so the request asks only for the
        // remaining bytes. An empty or missing file gets no Range header, so the whole file is
        // fetched.
        if (destFile.exists() && destFile.length() > 0) {
            range = "bytes=" + destFile.length() + "-";
        }
        Map<String, String> headers = new HashMap<>();
        Request.Builder requestBuilder = new Request.Builder().url(url);
        if(range != null)
            requestBuilder.addHeader("Range",range);
        // If-Range makes the server send the partial range only while the stored ETag still
        // matches. Otherwise the server sends the full body.
        if(etag != null)
            requestBuilder.addHeader("If-Range",etag);
        Response response = OkHttpClientFactory.getInstance().getGlobalOkHttpClient().newCall(requestBuilder.build()).execute();
        // A 412 (precondition failed) or 416 (range not satisfiable) status means the resume
        // cannot work. The request is sent again with no conditional headers, and the full file is
        // downloaded.
        if(response.code() == 412 || response.code() == 416){
            requestBuilder.removeHeader("If-Range");
            requestBuilder.removeHeader("Range");
            response = OkHttpClientFactory.getInstance().getGlobalOkHttpClient().newCall(requestBuilder.build()).execute();
        }
        if (!response.isSuccessful()) {
            String errorMsg = response.toString();
            throw new Exception("response error -> " + response.code() + ":" + errorMsg);
        }
        // The response is returned open, so the caller reads and closes its body.
        return response;
    }

    @Override
    public ResponseBody downloadPlugin(PluginModel plugin) throws Throwable {
        return null;
    }

    @Override
    public PluginModel getPluginInfo(String eCode, String code) throws Throwable {
        return null;
    }

    @Override
    public List<IAppModel> getApps(List<String> appCodes) throws Throwable {
        List<String> eCodeList = new ArrayList<>();
        List<String> codeList = new ArrayList<>();
        for (String s : appCodes) {
            String[] s1 = AppModelImpl.unWrapECodeAndAppCode(s);
            String eCode = s1[0];
            String code = s1[1];
            int index = codeList.indexOf(code);
            if(index == -1){
                eCodeList.add(eCode);
                codeList.add(code);
            }else{
                eCodeList.set(index, eCode);
            }
        }

        // Blocks until the remote lookup completes.
        DataResult2<List<DbAppModel>> r = RxHelper.runSync(getApps(eCodeList, codeList));

        List<DbAppModel> appList = r.getData();
        List<IAppModel> result = new ArrayList<>();
        for(DbAppModel a : appList){
            // The eCode is not taken from the server reply. It is restored from the caller's list
            // through the code's index. Apps whose code is not in the list keep the eCode they
            // came with.
            int index = codeList.indexOf(a.getCode());
            if(index != -1){
                String eCode = eCodeList.get(index);
                a.seteCode(eCode);
            }
            result.add(new AppModelImpl(a));

        }
        return result;
    }


    /**
     * Groups the index-aligned lists by eCode into a JSON array. For example, eCodes [e1, "", e1]
     * with codes [a, b, c] becomes [{eCode:e1, codes:"a,c"}, {eCode:null, codes:"b"}]. The order
     * of the array follows HashMap iteration, so it is not fixed. A code is listed only once
     * within its group.
     */
    public static Observable<DataResult2<List<DbAppModel>>> getApps(List<String> eCodeList, List<String> appCodeList){
        try{
            Map<String, List<String>> codeByECodeMap = new HashMap<String, List<String>>();
            UserModel userModel = UserModel.getCurrentUser();
            String userECode = userModel.geteCode();
            int size = eCodeList.size();
            for(int i=0;i<size;i++){
                String eCode = eCodeList.get(i);
                // An empty eCode is turned into null, so "" and null fall into the same group
                // under the HashMap's null key.
                if (TextUtils.isEmpty(eCode)) {
                    eCode = null;
                }
                String code = appCodeList.get(i);
                List<String> codeList = codeByECodeMap.get(eCode);
                if(codeList == null){
                    codeList = new ArrayList<>();
                    codeByECodeMap.put(eCode,codeList);
                }
                if(!codeList.contains(code))
                    codeList.add(code);
            }


            JsonArray query = new JsonArray();

            for(Map.Entry<String, List<String>> entry : codeByECodeMap.entrySet()){
                String eCode = entry.getKey();
                List<String> codeList = entry.getValue();
                String codes = ArrayUtil.join(codeList,",");
                JsonObject obj = new JsonObject();
                obj.addProperty("eCode",eCode);
                obj.addProperty("codes", codes);
                query.add(obj);
            }

            return service.getApps(query);
        }catch(Throwable t){
            t.printStackTrace();
            return Observable.error(t);
        }
    }

    public static IAppService service = null;

    public interface IAppService{
        @Headers("Content-Type:application/json;charset=UTF-8")
        @POST("v2/esapp/check/2")
        Observable<DataResult2<List<DbAppModel>>> getApps(@Body JsonArray ecodeAndAppCode);
    }

    /**
     * Reads the whole sidecar file "<destFile path>.etag". Returns null when that file does not
     * exist, and then no If-Range header is sent.
     */
    protected String getEtag(File destFile) throws Exception {
        String etagFile = destFile.getAbsolutePath() + ".etag";
        File file = new File(etagFile);
        if(file.exists()){
            InputStream inputStream = new FileInputStream(file);
            String etag = InputStreamUtil.readToEnd(inputStream);
            return etag;
        }
        return null;
    }

    /**
     * Writes the ETag to the same sidecar path that getEtag reads.
     */
    protected void saveEtag(File destFile, String etag) throws Exception {
        String etagFile = destFile.getAbsolutePath() + ".etag";
        InputStreamUtil.saveToFile(new ByteArrayInputStream(etag.getBytes()), etagFile);
    }
}
