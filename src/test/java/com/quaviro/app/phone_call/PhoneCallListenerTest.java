package com.quaviro.app.phone_call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import bingo.link.api.IContactApi;
import bingo.link.api.IUserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yuwa.life.app.R;

/** A ringing number the contact directory knows shows the caller card; the call ending hides it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallListenerTest {

    /** The host's contact directory (registered in test META-INF/services). */
    public static class Directory implements IContactApi {
        public IUserEntity getByMobile(String mobile) {
            return !mobile.equals("13800000000") ? null : new IUserEntity() {
                public String getLoginId() { return "zhangsan"; }
                public void loadAvatar() { }
                public Bitmap getAvatar() { return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888); }
                public String getName() { return "张三"; }
                public String getUserId() { return "u1"; }
                public String getOrgName() { return "研发部"; }
            };
        }
    }

    @Test
    public void ringingShowsCallerCardAndIdleHidesIt() throws Exception {
        PhoneCallListener listener = PhoneCallListener.getInstance();
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "138 0000 0000");
        for (int i = 0; i < 500 && listener.userCardView == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("张三", ((TextView) listener.userCardView.findViewById(R.id.name_view)).getText().toString());
        assertEquals("研发部", ((TextView) listener.userCardView.findViewById(R.id.org_view)).getText().toString());

        listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, null);
        assertNull(listener.userCardView);
    }
}
