/*
 * Shows a floating caller card when a call rings from a number that is not in the system contacts
 * but is known to the contact API. The shared instance is registered with TelephonyManager by
 * startListen. On every state change, hide first cancels any pending lookup and closes the card;
 * only ringing starts a new lookup. That lookup runs on an io thread and delivers its user on the
 * main thread, where the card is built. hide and the lookup share searchDisposable and
 * userCardView.
 */
package com.quaviro.app.phone_call;

import android.app.Service;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import bingo.link.api.IContactApi;
import bingo.link.api.IUserEntity;

import com.quaviro.app.LinkxApplication;
import com.quaviro.utils.LogPrint;
import com.quaviro.utils.ServiceLoaderHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 电话监听器
 */
public class PhoneCallListener extends PhoneStateListener{
    /**
     * Created lazily on the first getInstance; startListen and stopListen register and unregister
     * this same object, so both must go through it.
     */
    private static PhoneCallListener instance;

    public static PhoneCallListener getInstance(){
        if(instance == null){
            instance = new PhoneCallListener();
        }
        return instance;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        LogPrint.debug("onCallStateChanged:state=>"+state+" incomingNumber->"+incomingNumber);
        // Hiding before the new search cancels a lookup left over from an earlier ring, so its
        // late result cannot appear over this call.
        if(state == TelephonyManager.CALL_STATE_RINGING){
            hide();
            searchAndShowCard(incomingNumber);
        }else{
            hide();
        }

        super.onCallStateChanged(state, incomingNumber);
    }

    protected Disposable searchDisposable;
    protected void searchAndShowCard(String phoneNumber){
        // Null or empty numbers skip the lookup entirely.
        if(TextUtils.isEmpty(phoneNumber)){
            return;
        }
        // Whitespace is stripped, so "138 0000 0000" is looked up as "13800000000" in both the
        // contacts query and the API call.
        final String finalNumber = phoneNumber.replaceAll("\\s","");
        // The queries block, so they run on Schedulers.io; results are observed on the main thread
        // because onNext adds a window.
        Observable.create(new ObservableOnSubscribe<IUserEntity>() {
            @Override
            public void subscribe(ObservableEmitter<IUserEntity> emitter) throws Exception {
                Cursor cursor = null;
                try {
                    cursor = LinkxApplication.instance.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.NUMBER + "=?",
                            new String[]{finalNumber}, null);
                    // A matching system contact ends the stream with an error, which only closes a
                    // card, and the API lookup is skipped. If the query itself throws, the
                    // exception is printed and the API lookup still runs.
                    if(cursor.getCount() > 0 ){
                        //已为系统通讯录中的联系人，则不提示
                        emitter.onError(new RuntimeException("系统通讯录已存在用户:"+finalNumber));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if(cursor != null){
                        try {
                            cursor.close();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }



                try{
                    IUserEntity entity = ServiceLoaderHelper.load(IContactApi.class).getByMobile(finalNumber);
                    // No match is sent as an error, not a completion, so onError closes any card.
                    // An exception from the API is only printed and nothing is emitted.
                    if(entity == null){
                        emitter.onError(new RuntimeException("无此用户:"+finalNumber));
                    }else{
                        emitter.onNext(entity);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();;
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IUserEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        searchDisposable = d;
                    }

                    @Override
                    public void onNext(IUserEntity entity) {
                        if(userCardView != null){
                            userCardView.hide();
                        }
                        if(entity == null){
                            return;
                        }
                        // Built on the application context because the card lives in its own
                        // overlay window, not inside an Activity.
                        userCardView = new UserCardView(LinkxApplication.instance);
                        userCardView.setUser(entity);
                        userCardView.showWindow();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(userCardView != null){
                            userCardView.hide();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    protected UserCardView userCardView;
    /**
     * Works when nothing is open, since each step checks first. Clearing userCardView means the
     * next ring always builds a fresh view.
     */
    public void hide(){
        if(searchDisposable != null && !searchDisposable.isDisposed()){
            searchDisposable.dispose();;
        }

        if(userCardView != null){
            userCardView.hide();
        }

        userCardView = null;
    }

    protected boolean isListening;
    //开始监听
    public void startListen(){
        // isListening stops a second registration with TelephonyManager; stopListen checks the
        // same flag.
        if(isListening){
            return;
        }
        TelephonyManager tm = (TelephonyManager)LinkxApplication.instance.getSystemService(Service.TELEPHONY_SERVICE);
        tm.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
        isListening = true;
    }

    //解除监听
    public void stopListen(){
        if(!isListening){
            return;
        }

        TelephonyManager tm = (TelephonyManager)LinkxApplication.instance.getSystemService(Service.TELEPHONY_SERVICE);
        // LISTEN_NONE unregisters this listener from all phone-state events.
        tm.listen(this, PhoneStateListener.LISTEN_NONE);

        isListening = false;
    }

}
